package kd.ebg.aqap.business.payment.intercept;

/**
 * 付款管控策略, 名称即 aqap_pay_control 中的 strategy
 */
public enum PayControlStrategyEnum {

    /**
     * 单笔限额: 金额超过取值的付款不予提交
     */
    SINGLE_AMOUNT_LIMIT
}
