/*
 * Submits a financing subscription or redemption batch. It claims the packaged records by
 * switching them to submitting, then calls the plugin while holding front-end processor access,
 * and marks every record unknown on failure. It then promotes records still submitting to
 * submitted, stamps the submit time, saves, and wraps the records in a response.
 */
package kd.ebg.aqap.business.payment.task;

import java.time.LocalDateTime;
import java.util.List;

import kd.ebg.aqap.business.financing.atomic.IFinancing;
import kd.ebg.aqap.business.financing.bank.BankFinancingRequest;
import kd.ebg.aqap.business.financing.bank.EBBankFinancingResponse;
import kd.ebg.aqap.common.entity.biz.status.FinancingState;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.framework.services.FinancingService;
import kd.ebg.aqap.common.model.financing.FinancingInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.lock.FEPAccess;
import kd.ebg.egf.common.framework.lock.FEPAccessUtil;
import kd.ebg.egf.common.framework.task.AbstractTask;
import kd.ebg.egf.common.log.EBGLogger;

/**
 * 理财申购/赎回提交银行: 只提交仍为已打包的明细, 保存银行处理后的状态
 */
public class BankFinancingTask extends AbstractTask {
    EBGLogger logger = EBGLogger.getInstance().getLogger(BankFinancingTask.class);

    private BankFinancingRequest request;

    private EBContext context;

    public BankFinancingTask(BankFinancingRequest request, EBContext context) {
        this.request = request;
        this.context = context;
    }

    @Override
    public Object doBiz() {
        EBContext.setContext(context);
        FinancingService service = FinancingService.getInstance();
        // Only the records that were packaged come back; the rest are left out of this run.
        List<FinancingInfo> infos = service.compareAndSetState(request.getInfos(), FinancingState.PACKAGED, FinancingState.SUBMITTING);
        if (infos.isEmpty()) {
            logger.info("批次{}没有已打包的理财明细", request.getBatchSeqId());
            // Returns null rather than an empty response when there is nothing to submit.
            return null;
        }
        request.setInfos(infos);
        FEPAccess access = null;
        try {
            // The first record decides which plugin handles the whole batch.
            IFinancing financing = BankBundleManager.getInstance().getImpl(context.getBankVersionID(), IFinancing.class, infos.get(0));
            EBContext.initParameter();
            access = FEPAccessUtil.access(context.getBankVersionID(), context.getBankLoginID());
            financing.financing(request);
        } catch (Throwable e) {
            logger.error("理财提交银行出现异常", e);
            for (FinancingInfo info : infos) {
                FinancingService.setState(info, FinancingState.UNKNOWN, e.getMessage());
            }
        } finally {
            FEPAccessUtil.release(access);
        }
        for (FinancingInfo info : infos) {
            if (info.getStatus() == FinancingState.SUBMITTING.getId()) {
                FinancingService.setState(info, FinancingState.SUBMITED, info.getBankMsg());
            }
            // Every record gets the submit time, including records set to unknown by a failure.
            info.setSubmitSuccessTime(LocalDateTime.now());
        }
        service.save(infos);
        EBBankFinancingResponse response = new EBBankFinancingResponse();
        response.setInfos(infos);
        return response;
    }
}
