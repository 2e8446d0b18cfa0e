/*
 * Outcome of a cancel as a single flag, false unless set.
 */
package kd.ebg.aqap.common.entity.biz.apply;

public class CancelApplyResponseBody {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
