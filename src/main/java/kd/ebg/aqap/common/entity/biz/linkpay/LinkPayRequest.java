/*
 * Places a link-pay batch body into the EBRequest type and adds a request-level extData string.
 */
package kd.ebg.aqap.common.entity.biz.linkpay;

import kd.ebg.egf.common.entity.base.EBRequest;

public class LinkPayRequest extends EBRequest {

    private LinkPayRequestBody body;

    /**
     * Separate from LinkPayRequestBody's own extData; setting one does not fill the other.
     */
    private String extData;

    public LinkPayRequestBody getBody() {
        return body;
    }

    public void setBody(LinkPayRequestBody body) {
        this.body = body;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

}
