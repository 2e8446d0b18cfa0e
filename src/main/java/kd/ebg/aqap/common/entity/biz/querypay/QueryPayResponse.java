/*
 * Pairs an EBHeader with a PayBody, so a pay query answer has the same shape as a submitted pay
 * batch.
 */
package kd.ebg.aqap.common.entity.biz.querypay;

import kd.ebg.aqap.common.entity.biz.pay.PayBody;
import kd.ebg.egf.common.entity.base.EBHeader;

public class QueryPayResponse {

    private EBHeader header;

    private PayBody body;

    public EBHeader getHeader() {
        return header;
    }

    public void setHeader(EBHeader header) {
        this.header = header;
    }

    public PayBody getBody() {
        return body;
    }

    public void setBody(PayBody body) {
        this.body = body;
    }

}
