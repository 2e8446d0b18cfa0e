/*
 * Pairs an EBHeader with an OverseaPayBody, so a query answer has the same batch and detail shape
 * as the submitted overseas payment.
 */
package kd.ebg.aqap.common.entity.biz.querypay;

import kd.ebg.aqap.common.entity.biz.pay.OverseaPayBody;
import kd.ebg.egf.common.entity.base.EBHeader;

public class QueryOverseaPayResponse {

    private EBHeader header;

    private OverseaPayBody body;

    public EBHeader getHeader() {
        return header;
    }

    public void setHeader(EBHeader header) {
        this.header = header;
    }

    public OverseaPayBody getBody() {
        return body;
    }

    public void setBody(OverseaPayBody body) {
        this.body = body;
    }

}
