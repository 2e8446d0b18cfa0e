/*
 * Holds the result of a credit-opening call: an EBHeader plus an OpenCreditResponseBody. Both
 * start null until set, and no logic links them.
 */
package kd.ebg.aqap.common.entity.biz.credit.openCredit;

import kd.ebg.egf.common.entity.base.EBHeader;

public class OpenCreditResponse {

    private EBHeader header;

    private OpenCreditResponseBody body;

    public EBHeader getHeader() {
        return header;
    }

    public void setHeader(EBHeader header) {
        this.header = header;
    }

    public OpenCreditResponseBody getBody() {
        return body;
    }

    public void setBody(OpenCreditResponseBody body) {
        this.body = body;
    }
}
