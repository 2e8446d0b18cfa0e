/*
 * A payment counts as salary when its sub business type equals SALARY or PAY_FOR_SALARY, ignoring
 * case. A null type gives false.
 */
package kd.ebg.aqap.common.framework.utils;

import kd.ebg.aqap.common.framework.biz.BizName;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * 付款用途
 */
public class UseConvertor {

    /**
     * 是否代发工资
     */
    public static boolean isSalary(PaymentInfo paymentInfo) {
        return BizName.Pay.SALARY.name().equalsIgnoreCase(paymentInfo.getSubBizType())
                || BizName.Pay.PAY_FOR_SALARY.name().equalsIgnoreCase(paymentInfo.getSubBizType());
    }
}
