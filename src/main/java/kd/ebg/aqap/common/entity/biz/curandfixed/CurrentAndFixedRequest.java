/*
 * Request envelope for current-and-fixed operations, adding one CurrentAndFixedRequestBody to the
 * inherited EBRequest members.
 */
package kd.ebg.aqap.common.entity.biz.curandfixed;

import kd.ebg.egf.common.entity.base.EBRequest;

public class CurrentAndFixedRequest extends EBRequest {

    private CurrentAndFixedRequestBody body;

    public CurrentAndFixedRequestBody getBody() {
        return body;
    }

    public void setBody(CurrentAndFixedRequestBody body) {
        this.body = body;
    }
}
