/*
 * Lists transaction states, each with a numeric id, an English code that matches its constant name
 * and a Chinese display label. The ids run from 2 to 9 in declaration order, so id equals
 * ordinal() + 2; for example, UNKNOWN has ordinal 2 and id 4.
 */
package kd.ebg.aqap.common.entity.biz.status;

public enum CurAndFixedState {

    SUBMITTING(2, "SUBMITTING", "提交中"),
    SUBMITED(3, "SUBMITED", "已提交"),
    UNKNOWN(4, "UNKNOWN", "交易未确认"),
    FAIL(5, "FAIL", "交易失败"),
    SUCCESS(6, "SUCCESS", "交易成功"),
    PACKAGED(7, "PACKAGED", "已打包"),
    NTS_CANCEL_SUBMITTED(8, "NTS_CANCEL_SUBMITTED", "取消通知已提交"),
    NTS_CANCEL_REQ(9, "NTS_CANCEL_REQ", "取消通知已请求");

    /**
     * Set once in the constructor; the enum provides no lookup from id back to a constant.
     */
    private final int id;

    private final String enName;

    private final String cnName;

    CurAndFixedState(int id, String enName, String cnName) {
        this.id = id;
        this.enName = enName;
        this.cnName = cnName;
    }

    public int getId() {
        return id;
    }

    public String getEnName() {
        return enName;
    }

    public String getCnName() {
        return cnName;
    }
}
