/*
 * Runs the plugin's query for a current/fixed transfer batch. Afterwards each record's sync count
 * goes up by one and the records are saved as the plugin left them, whether or not the query
 * succeeded.
 */
package kd.ebg.aqap.business.payment.task;

import java.time.LocalDateTime;
import java.util.List;

import kd.ebg.aqap.business.currentandfixed.atomic.IQueryCurAndFixed;
import kd.ebg.aqap.business.currentandfixed.bank.BankCurAndFixedRequest;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.framework.services.CurAndFixedService;
import kd.ebg.aqap.common.model.CurAndFixedInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.lock.FEPAccess;
import kd.ebg.egf.common.framework.lock.FEPAccessUtil;
import kd.ebg.egf.common.framework.task.AbstractTask;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.log.MDCUtil;

import org.slf4j.MDC;

/**
 * 查询定活互转结果: 调用银行插件的查询, 保存银行返回的状态, 同步次数加一
 */
public class BankQueryCurAndFixedTask extends AbstractTask {
    EBGLogger logger = EBGLogger.getInstance().getLogger(BankQueryCurAndFixedTask.class);

    private BankCurAndFixedRequest request;

    private EBContext context;

    public BankQueryCurAndFixedTask(BankCurAndFixedRequest request, EBContext context) {
        this.request = request;
        this.context = context;
    }

    @Override
    public Object doBiz() {
        context.setBizSeqID(request.getBatchSeqId());
        EBContext.setContext(context);
        MDCUtil.clearBussinessMDC();
        MDCUtil.initMDC(context);
        MDC.put("bussiness_type", "bussiness_process");
        logger.infoIndex("开始同步定活互转结果,{}", request.getBatchSeqId());
        // With an empty list, get(0) below throws inside the try. The catch logs it, and an empty
        // list is then saved.
        List<CurAndFixedInfo> infos = request.getCafInfos();
        FEPAccess access = null;
        try {
            IQueryCurAndFixed impl = BankBundleManager.getInstance().getImpl(context.getBankVersionID(), IQueryCurAndFixed.class, infos.get(0));
            EBContext.initParameter();
            MDC.put("bussiness_type", "bussiness_bank");
            access = FEPAccessUtil.access(context.getBankVersionID(), context.getBankLoginID());
            impl.queryCurAndFixed(request);
        } catch (Throwable e) {
            // Failures are only logged, so records keep their state for a later sync, but their
            // count still rises.
            logger.error("查询定活互转结果出现异常", e);
        } finally {
            FEPAccessUtil.release(access);
            MDC.put("bussiness_type", "bussiness_process");
        }
        for (CurAndFixedInfo info : infos) {
            // The sync count is stored as a string, so "2" becomes "3". A null or non-numeric
            // value throws NumberFormatException here, outside the catch.
            info.setSyncCount(String.valueOf(Integer.parseInt(info.getSyncCount()) + 1));
            info.setUpdateTime(LocalDateTime.now());
        }
        CurAndFixedService.getInstance().save(infos);
        return infos;
    }
}
