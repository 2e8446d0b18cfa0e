/*
 * Reply envelope pairing an EBHeader with a BuyFinancingResponseBody. Both start null, and no
 * logic ties the header to the body.
 */
package kd.ebg.aqap.common.entity.biz.financing.buy;

import kd.ebg.egf.common.entity.base.EBHeader;

public class BuyFinancingResponse {

    private EBHeader header;

    private BuyFinancingResponseBody body;

    public EBHeader getHeader() {
        return header;
    }

    public void setHeader(EBHeader header) {
        this.header = header;
    }

    public BuyFinancingResponseBody getBody() {
        return body;
    }

    public void setBody(BuyFinancingResponseBody body) {
        this.body = body;
    }
}
