/*
 * Apply response wrapper around an ApplyResponseBody; the body stays null until set.
 */
package kd.ebg.aqap.common.entity.biz.apply;

public class ApplyResponse {

    private ApplyResponseBody body;

    public ApplyResponseBody getBody() {
        return body;
    }

    public void setBody(ApplyResponseBody body) {
        this.body = body;
    }
}
