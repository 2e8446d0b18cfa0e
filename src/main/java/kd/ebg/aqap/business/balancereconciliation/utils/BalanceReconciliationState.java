/*
 * Lifecycle states of a balance reconciliation feedback, each with a numeric ID, an English code
 * and a Chinese label that ReconciliationBusinessUtil writes onto a detail record.
 */
package kd.ebg.aqap.business.balancereconciliation.utils;

/**
 * 余额对账反馈状态
 */
public enum BalanceReconciliationState {

    PACKAGED(1, "PACKAGED", "打包中"),
    SUBMITED(2, "SUBMITED", "已提交"),
    SUCCESS(3, "SUCCESS", "反馈成功"),
    OTHER(4, "OTHER", "已通过其他途径反馈"),
    UNKNOWN(5, "UNKNOWN", "反馈结果未知"),
    FAIL(6, "FAIL", "反馈失败");

    private final int id;

    private final String enName;

    private final String cnName;

    BalanceReconciliationState(int id, String enName, String cnName) {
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

    /**
     * Linear lookup over the six constants; an ID outside 1 to 6, such as 0 or 7, returns null, so
     * callers must handle that.
     */
    public static BalanceReconciliationState getEnumById(int id) {
        for (BalanceReconciliationState state : values()) {
            if (state.id == id) {
                return state;
            }
        }
        return null;
    }
}
