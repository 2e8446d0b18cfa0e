/*
 * Pairs the inherited EBRequest members with one OpenCreditRequestBody that holds the batch to
 * open; the body starts null.
 */
package kd.ebg.aqap.common.entity.biz.credit.openCredit;

import kd.ebg.egf.common.entity.base.EBRequest;

public class OpenCreditRequest extends EBRequest {

    private OpenCreditRequestBody body;

    public OpenCreditRequestBody getBody() {
        return body;
    }

    public void setBody(OpenCreditRequestBody body) {
        this.body = body;
    }
}
