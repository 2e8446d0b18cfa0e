/*
 * Lists the lifecycle states of a payment, each with a numeric id, an English code and a Chinese
 * label. getEnumById turns an id back into its constant.
 */
package kd.ebg.aqap.common.entity.biz.status;

public enum PaymentState {

    INITIAL(0, "INITIAL", "初始"),
    PACKAGED(1, "PACKAGED", "已打包"),
    SUBMITTING(2, "SUBMITTING", "提交中"),
    SUBMITED(3, "SUBMITED", "已提交"),
    UNKNOWN(4, "UNKNOWN", "交易未确认"),
    FAIL(5, "FAIL", "交易失败"),
    SUCCESS(6, "SUCCESS", "交易成功"),
    ROLL_BACK(7, "ROLL_BACK", "已回滚");

    private final int id;

    private final String enName;

    private final String cnName;

    PaymentState(int id, String enName, String cnName) {
        this.id = id;
        this.enName = enName;
        this.cnName = cnName;
    }

    /**
     * Does a linear scan over the eight constants. An id with no match, such as 8 or -1, throws
     * IllegalArgumentException rather than returning null.
     */
    public static PaymentState getEnumById(int id) {
        for (PaymentState state : values()) {
            if (state.id == id) {
                return state;
            }
        }
        throw new IllegalArgumentException("PaymentState " + id);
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
