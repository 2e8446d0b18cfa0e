/*
 * Submits reconciliation feedback to banks in the background. Groups passed to async are keyed by
 * front-end login ID; each gets its own task context and runs on that login's feedback pool, where
 * the bank plugin is called and the details are saved afterwards even on failure. taskContext is
 * the shared context builder that QueryReconciliationUtil and StatementUtil also use.
 */
package kd.ebg.aqap.business.balancereconciliation.utils;

import java.util.List;
import java.util.Map;

import kd.ebg.aqap.business.balancereconciliation.atomic.IBalanceReconciliation;
import kd.ebg.aqap.business.payment.pool.EBThreadPools;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.model.BalanceReconciliationDetail;
import kd.ebg.aqap.common.model.repository.BalanceReconciliationDetailRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.log.EBGLogger;

/**
 * 异步向银行提交余额对账反馈
 */
public class ReconciliationUtil {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(ReconciliationUtil.class);

    /**
     * 同一租户、账号、币别、月份的反馈锁
     */
    public static String getCacheKey(String accNo, String currency, String monthStr) {
        // Parts are joined with underscores, so account A1, currency C and month M for customer X
        // give aqap_balance_reconciliation_X_A1_C_M; the customer is read from the current
        // context, so that must be set.
        return String.join("_", "aqap_balance_reconciliation", EBContext.getContext().getCustomID(), accNo, currency, monthStr);
    }

    public void async(Map<String, List<BalanceReconciliationDetail>> groupMap) {
        String customID = EBContext.getContext().getCustomID();
        for (Map.Entry<String, List<BalanceReconciliationDetail>> entry : groupMap.entrySet()) {
            EBContext context = taskContext(customID, entry.getKey(), entry.getValue().get(0).getBankVersionID(), "balanceReconciliation");
            EBThreadPools.getBalanceReconciliationThreadPool(customID, entry.getKey()).submit(() -> submit(context, entry.getValue()));
        }
    }

    /**
     * The creation time is stamped at build time; no request sequence or account is set on this
     * context.
     */
    static EBContext taskContext(String customID, String bankLoginID, String bankVersionID, String bizName) {
        return EBContext.builder().createTime(System.currentTimeMillis()).customID(customID).bankLoginID(bankLoginID)
                .bankVersionID(bankVersionID).bizName(bizName).build();
    }

    /**
     * 银行未确认收到(调用异常)时状态置为未知, 待查询同步
     */
    private Object submit(EBContext context, List<BalanceReconciliationDetail> details) {
        EBContext.setContext(context);
        try {
            IBalanceReconciliation reconciliation = BankBundleManager.getInstance().getImpl(context.getBankVersionID(), IBalanceReconciliation.class, null);
            EBContext.initParameter();
            reconciliation.doBiz(details);
        } catch (Exception ex) {
            logger.error("余额对账反馈提交银行异常", ex);
            for (BalanceReconciliationDetail detail : details) {
                // String.valueOf keeps a null exception message from causing a failure here and
                // stores the text null instead.
                ReconciliationBusinessUtil.setBalanceReconciliationState(detail, BalanceReconciliationState.UNKNOWN, "", String.valueOf(ex.getMessage()));
            }
        } finally {
            // Saves in all cases, so the UNKNOWN state written in the catch block is not lost.
            SpringContextUtil.getBean(BalanceReconciliationDetailRepository.class).updateAll(details);
            EBContext.setContext(null);
        }
        return null;
    }
}
