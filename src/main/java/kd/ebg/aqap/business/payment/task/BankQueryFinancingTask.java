/*
 * Queries the bank through the plugin for submitted financing records, then saves the records and
 * returns the plugin's response. On any failure it logs and returns null without saving.
 */
package kd.ebg.aqap.business.payment.task;

import kd.ebg.aqap.business.financing.atomic.IQueryFinancingState;
import kd.ebg.aqap.business.financing.bank.BankFinancingRequest;
import kd.ebg.aqap.business.financing.bank.EBBankFinancingResponse;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.framework.services.FinancingService;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.lock.FEPAccess;
import kd.ebg.egf.common.framework.lock.FEPAccessUtil;
import kd.ebg.egf.common.framework.task.AbstractTask;
import kd.ebg.egf.common.log.EBGLogger;

/**
 * 向银行查询已提交的理财申购/赎回的状态并保存; 查询失败时状态不变, 留待下次查询
 */
public class BankQueryFinancingTask extends AbstractTask {
    EBGLogger logger = EBGLogger.getInstance().getLogger(BankQueryFinancingTask.class);

    private BankFinancingRequest request;

    private EBContext context;

    public BankQueryFinancingTask(BankFinancingRequest request, EBContext context) {
        this.request = request;
        this.context = context;
    }

    @Override
    public Object doBiz() {
        EBContext.setContext(context);
        FEPAccess access = null;
        try {
            // The plugin is chosen by bank version and the first record; an empty list throws here
            // and ends in the catch.
            IQueryFinancingState query = BankBundleManager.getInstance().getImpl(context.getBankVersionID(),
                    IQueryFinancingState.class, request.getInfos().get(0));
            EBContext.initParameter();
            access = FEPAccessUtil.access(context.getBankVersionID(), context.getBankLoginID());
            EBBankFinancingResponse response = query.queryFinancingState(request);
            // Saving happens only after a successful query, so a failed query leaves the stored
            // records untouched.
            FinancingService.getInstance().save(request.getInfos());
            return response;
        } catch (Throwable e) {
            logger.error("查询理财状态出现异常", e);
            return null;
        } finally {
            // Runs on success and on failure; access is still null if the failure came before it
            // was taken.
            FEPAccessUtil.release(access);
        }
    }
}
