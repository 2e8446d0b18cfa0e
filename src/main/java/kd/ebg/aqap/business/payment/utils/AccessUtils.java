package kd.ebg.aqap.business.payment.utils;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.util.ScheduleJobPrepareCheck;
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
}
