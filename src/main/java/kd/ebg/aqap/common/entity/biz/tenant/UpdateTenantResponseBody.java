/*
 * Outcome of a tenant update: a success flag and a message. Both are set through the only
 * constructor and can be changed afterwards.
 */
package kd.ebg.aqap.common.entity.biz.tenant;

public class UpdateTenantResponseBody {

    private boolean success;

    /**
     * msg is stored as passed, including null. Nothing checks it.
     */
    private String msg;

    public UpdateTenantResponseBody(boolean success, String msg) {
        this.success = success;
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
