/*
 * Submits a batch of current/fixed deposit transfers through the bank plugin. It claims the
 * records by moving them from packaged to submitting, then calls the plugin while holding
 * front-end processor access. If the call throws, every claimed record is set to unknown. Records
 * still in submitting are promoted to submitted, and all of them get an update time and are saved.
 * The batch key in CacheCafStorage is released on every path, including the early return.
 */
package kd.ebg.aqap.business.payment.task;

import java.time.LocalDateTime;
import java.util.List;

import kd.ebg.aqap.business.currentandfixed.atomic.ICurAndFixed;
import kd.ebg.aqap.business.currentandfixed.bank.BankCurAndFixedRequest;
import kd.ebg.aqap.business.currentandfixed.cache.CacheCafStorage;
import kd.ebg.aqap.business.currentandfixed.util.CAFUtil;
import kd.ebg.aqap.common.entity.biz.status.CurAndFixedState;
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
 * 提交定活互转: 已打包的记录置为提交中后调用银行插件, 保存银行返回的状态
 */
public class BankCurAndFixedTask extends AbstractTask {
    EBGLogger logger = EBGLogger.getInstance().getLogger(BankCurAndFixedTask.class);

    private BankCurAndFixedRequest request;

    private EBContext context;

    public BankCurAndFixedTask(BankCurAndFixedRequest request, EBContext context) {
        this.request = request;
        this.context = context;
    }

    @Override
    public Object doBiz() {
        String batchSeqId = request.getBatchSeqId();
        // The batch ID becomes the context's business sequence ID before the context is bound to
        // the thread, so MDCUtil.initMDC below sees it.
        context.setBizSeqID(batchSeqId);
        EBContext.setContext(context);
        try {
            MDCUtil.clearBussinessMDC();
            MDCUtil.initMDC(context);
            MDC.put("bussiness_type", "bussiness_process");
            logger.infoIndex("开始进行定活互转业务处理,{}", batchSeqId);
            CurAndFixedService service = CurAndFixedService.getInstance();
            // 已打包的记录置为提交中, 不是已打包状态的不再提交
            List<CurAndFixedInfo> infos = service.compareAndSetState(request.getCafInfos(), CurAndFixedState.PACKAGED, CurAndFixedState.SUBMITTING);
            // None were still packaged; the outer finally still releases the batch key.
            if (infos.isEmpty()) {
                return null;
            }
            // The request is narrowed to the claimed records, so the plugin never sees records
            // left in another state.
            request.setCafInfos(infos);
            FEPAccess access = null;
            try {
                // The plugin is resolved from the bank version and the first record, so the whole
                // batch is routed as that record is.
                ICurAndFixed impl = BankBundleManager.getInstance().getImpl(context.getBankVersionID(), ICurAndFixed.class, infos.get(0));
                EBContext.initParameter();
                MDC.put("bussiness_type", "bussiness_bank");
                // Access is taken just before the bank call. The finally releases it even if the
                // lookup failed and access is still null.
                access = FEPAccessUtil.access(context.getBankVersionID(), context.getBankLoginID());
                impl.curAndFixed(request);
            } catch (Throwable e) {
                logger.error("定活互转过程中出现异常", e);
                for (CurAndFixedInfo info : infos) {
                    CAFUtil.setCafState(info, CurAndFixedState.UNKNOWN, "", e.getMessage());
                }
            } finally {
                FEPAccessUtil.release(access);
                MDC.put("bussiness_type", "bussiness_process");
            }
            for (CurAndFixedInfo info : infos) {
                // Records the plugin moved to another state keep that state. Only records still
                // submitting become submitted, carrying the plugin's bank status and message.
                if (info.getStatus() == CurAndFixedState.SUBMITTING.getId()) {
                    CAFUtil.setCafState(info, CurAndFixedState.SUBMITED, info.getBankStatus(), info.getBankStatusMsg());
                }
                info.setUpdateTime(LocalDateTime.now());
            }
            service.save(infos);
            return infos;
        } finally {
            CacheCafStorage.release(batchSeqId);
        }
    }
}
