package kd.ebg.aqap.common.entity.biz.status;

/**
 * 返回给业务系统的状态
 */
public enum EbStatus {

    EB_PROCESSING,
    EB_ROLL_BACK,
    BANK_PROCESSING,
    BANK_SUCCESS,
    BANK_FAIL;

    public String getName() {
        return name();
    }

    /**
     * 未提交银行的为银企处理中, 已提交未确认的为银行处理中
     */
    public static EbStatus convertBankState2EBG(PaymentState state) {
        switch (state) {
            case INITIAL:
            case PACKAGED:
                return EB_PROCESSING;
            case ROLL_BACK:
                return EB_ROLL_BACK;
            case SUCCESS:
                return BANK_SUCCESS;
            case FAIL:
                return BANK_FAIL;
            default:
                return BANK_PROCESSING;
        }
    }
}
