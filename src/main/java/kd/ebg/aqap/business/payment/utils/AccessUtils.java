/*
 * Checks run before bank work. A query needs only an enabled front-end login for the tenant. A
 * payment also needs the global payment switch and the bank version's pay switch to be on. A
 * failed check throws a pre-check exception with a localized message.
 */
package kd.ebg.aqap.business.payment.utils;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.util.ScheduleJobPrepareCheck;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.SystemPropertyConfig;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

public class AccessUtils {

    /**
     * 查询前检查当前前置机是否可用, 不可用则中断
     */
    public static void checkQueryAllowed(EBContext context) {
        if (!ScheduleJobPrepareCheck.checkBankLoginEnable(context.getBankLoginID(), context.getCustomID())) {
            throw EBExceiptionUtil.preCheckException(String.format(ResManager.loadKDString("当前前置机%s不可用，不允许查询",
                    "AccessUtils_0", "ebg-aqap-business", new Object[0]), context.getBankLoginID()));
        }
    }

    /**
     * 付款前检查全局付款开关、银行支付通道与前置机, 不允许则中断
     */
    public static void checkPaymentAllowed(EBContext context) {
        if (!isPaymentAllowed(context)) {
            // One message covers all three causes and does not say which check failed.
            // isPaymentAllowed gives the same answer without throwing.
            throw EBExceiptionUtil.preCheckException(String.format(ResManager.loadKDString("当前不允许付款：付款开关或银行%1$s支付通道已关闭，或前置机%2$s不可用",
                    "AccessUtils_1", "ebg-aqap-business", new Object[0]), context.getBankVersionID(), context.getBankLoginID()));
        }
    }

    public static boolean isPaymentAllowed(EBContext context) {
        // The checks short-circuit in order: global switch, then bank switch, then login. The
        // login lookup is skipped once a switch is off.
        return SystemPropertyConfig.PAYMENT_ALLOW.getCurrentValueAsBoolean()
                && BankPropertyConfig.isBankPayAllow(context.getBankVersionID())
                && ScheduleJobPrepareCheck.checkBankLoginEnable(context.getBankLoginID(), context.getCustomID());
    }
}
