/*
 * Fans out status queries for reconciliation feedback. async takes details already grouped by
 * front-end login ID, builds a task context per group and submits each group to that login's query
 * pool. Each task binds the context to its worker thread, runs the bank plugin, and in a finally
 * block saves the details with their query count raised, whether the bank call succeeded or not.
 */
package kd.ebg.aqap.business.balancereconciliation.utils;

import java.util.List;
import java.util.Map;

import kd.ebg.aqap.business.balancereconciliation.atomic.IQueryBalanceReconciliation;
import kd.ebg.aqap.business.payment.pool.EBThreadPools;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.model.BalanceReconciliationDetail;
import kd.ebg.aqap.common.model.repository.BalanceReconciliationDetailRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.log.EBGLogger;

/**
 * 异步向银行同步余额对账反馈状态, 每次同步计入查询次数
 */
public class QueryReconciliationUtil {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(QueryReconciliationUtil.class);

    public void async(Map<String, List<BalanceReconciliationDetail>> groupMap) {
        // Read once on the calling thread and passed into every task context.
        String customID = EBContext.getContext().getCustomID();
        for (Map.Entry<String, List<BalanceReconciliationDetail>> entry : groupMap.entrySet()) {
            // The bank version is taken from the first detail, so every group must be non-empty
            // and its details must share one version.
            EBContext context = ReconciliationUtil.taskContext(customID, entry.getKey(), entry.getValue().get(0).getBankVersionID(), "queryBalanceReconciliation");
            EBThreadPools.getQueryBalanceReconciliationThreadPool(customID, entry.getKey()).submit(() -> query(context, entry.getValue()));
        }
    }

    private Object query(EBContext context, List<BalanceReconciliationDetail> details) {
        EBContext.setContext(context);
        try {
            IQueryBalanceReconciliation query = BankBundleManager.getInstance().getImpl(context.getBankVersionID(), IQueryBalanceReconciliation.class, null);
            EBContext.initParameter();
            query.doBiz(details);
        } catch (Exception ex) {
            logger.error("余额对账反馈状态同步异常", ex);
        } finally {
            // Runs even when the bank call throws, so a failing group still counts one attempt per
            // detail; a queryNum of 2 becomes 3.
            details.forEach(detail -> detail.setQueryNum(detail.getQueryNum() + 1));
            SpringContextUtil.getBean(BalanceReconciliationDetailRepository.class).updateAll(details);
            // Clears the worker's context so the pooled thread does not carry it into its next
            // task.
            EBContext.setContext(null);
        }
        return null;
    }
}
