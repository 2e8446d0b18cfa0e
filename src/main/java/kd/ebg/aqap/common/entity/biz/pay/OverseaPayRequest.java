/*
 * Places an overseas payment body into the EBRequest type and adds a request-level extData string
 * that is kept apart from the body's own extData.
 */
package kd.ebg.aqap.common.entity.biz.pay;

import kd.ebg.egf.common.entity.base.EBRequest;

public class OverseaPayRequest extends EBRequest {

    private OverseaPayBody body;

    private String extData;

    public OverseaPayBody getBody() {
        return body;
    }

    public void setBody(OverseaPayBody body) {
        this.body = body;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

}
