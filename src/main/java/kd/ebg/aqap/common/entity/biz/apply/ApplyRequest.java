/*
 * Apply request: the common EBRequest fields plus an ApplyRequestBody with the account details.
 */
package kd.ebg.aqap.common.entity.biz.apply;

import kd.ebg.egf.common.entity.base.EBRequest;

public class ApplyRequest extends EBRequest {

    private ApplyRequestBody body;

    public ApplyRequestBody getBody() {
        return body;
    }

    public void setBody(ApplyRequestBody body) {
        this.body = body;
    }
}
