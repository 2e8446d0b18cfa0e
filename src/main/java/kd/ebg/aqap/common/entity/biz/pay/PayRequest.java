/*
 * Places a pay batch body into the EBRequest type together with a request-level extData string
 * that is separate from PayBody's extData.
 */
package kd.ebg.aqap.common.entity.biz.pay;

import kd.ebg.egf.common.entity.base.EBRequest;

public class PayRequest extends EBRequest {

    private PayBody body;

    private String extData;

    public PayBody getBody() {
        return body;
    }

    public void setBody(PayBody body) {
        this.body = body;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

}
