/*
 * Cancel request: the common EBRequest fields plus a body naming the account number to cancel.
 */
package kd.ebg.aqap.common.entity.biz.apply;

import kd.ebg.egf.common.entity.base.EBRequest;

public class CancelApplyRequest extends EBRequest {

    private CancelApplyRequestBody body;

    public CancelApplyRequestBody getBody() {
        return body;
    }

    public void setBody(CancelApplyRequestBody body) {
        this.body = body;
    }
}
