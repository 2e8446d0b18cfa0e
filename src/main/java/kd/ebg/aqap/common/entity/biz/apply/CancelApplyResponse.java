/*
 * Wrapper around the cancel result body; the body is null until set.
 */
package kd.ebg.aqap.common.entity.biz.apply;

public class CancelApplyResponse {

    private CancelApplyResponseBody body;

    public CancelApplyResponseBody getBody() {
        return body;
    }

    public void setBody(CancelApplyResponseBody body) {
        this.body = body;
    }
}
