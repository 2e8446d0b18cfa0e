/*
 * Lists the states of a financing purchase or redemption, each with a numeric id, an English code
 * and a Chinese label.
 */
package kd.ebg.aqap.common.entity.biz.status;

/**
 * 理财申购/赎回的状态
 */
public enum FinancingState {

    /**
     * Ids run from 1 to 6 in declaration order. Unlike PaymentState, there is no INITIAL (0) or
     * ROLL_BACK (7) state here.
     */
    PACKAGED(1, "PACKAGED", "已打包"),
    SUBMITTING(2, "SUBMITTING", "提交中"),
    SUBMITED(3, "SUBMITED", "已提交"),
    UNKNOWN(4, "UNKNOWN", "交易未确认"),
    FAIL(5, "FAIL", "交易失败"),
    SUCCESS(6, "SUCCESS", "交易成功");

    private final int id;

    private final String enName;

    private final String cnName;

    FinancingState(int id, String enName, String cnName) {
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
