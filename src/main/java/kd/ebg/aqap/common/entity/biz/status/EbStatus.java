/*
 * Maps a payment's internal state onto the coarser status reported to callers, and each constant
 * carries its own wire name.
 */
package kd.ebg.aqap.common.entity.biz.status;

/**
 * 返回给接入方的状态
 */
public enum EbStatus {

    EB_PROCESSING("EB_PROCESSING"),
    EB_ROLL_BACK("EB_ROLL_BACK"),
    BANK_PROCESSING("BANK_PROCESSING"),
    BANK_SUCCESS("BANK_SUCCESS"),
    BANK_FAIL("BANK_FAIL");

    private final String name;

    EbStatus(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * 付款状态对应的返回状态: 未提交银行的为处理中, 已提交未确认的为银行处理中
     */
    public static EbStatus convertBankState2EBG(PaymentState state) {
        switch (state) {
            case SUBMITED:
            case UNKNOWN:
                return BANK_PROCESSING;
            case SUCCESS:
                return BANK_SUCCESS;
            case FAIL:
                return BANK_FAIL;
            case ROLL_BACK:
                return EB_ROLL_BACK;
            // The remaining states, INITIAL, PACKAGED and SUBMITTING, have not reached the bank,
            // so they report EB_PROCESSING. A null state throws NullPointerException at the
            // switch.
            default:
                return EB_PROCESSING;
        }
    }
}
