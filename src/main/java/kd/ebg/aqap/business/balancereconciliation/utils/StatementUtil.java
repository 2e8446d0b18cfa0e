/*
 * Fetches balance statements from banks in the background and stores them. async submits one task
 * per front-end login group to that login's statement pool; the task runs every period in turn
 * through the bank plugin and hands each result to save. save merges the bank rows with stored
 * details, then records each month of the period as queried. A failure for one period is logged
 * and the loop goes on to the next.
 */
package kd.ebg.aqap.business.balancereconciliation.utils;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.ebg.aqap.business.balancereconciliation.atomic.IBalanceStatement;
import kd.ebg.aqap.business.payment.pool.EBThreadPools;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.model.BalanceReconciliationDetail;
import kd.ebg.aqap.common.model.BalanceReconciliationRecord;
import kd.ebg.aqap.common.model.repository.BalanceReconciliationDetailRepository;
import kd.ebg.aqap.common.model.repository.BalanceReconciliationRecordRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.log.EBGLogger;

/**
 * 异步向银行查询余额对账单: 保存各月份的对账单明细(未反馈的按银行回答更新), 并记下已查询过银行的月份
 */
public class StatementUtil {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(StatementUtil.class);

    public void async(Map<String, List<ReconciliationSyncPeriod>> bankLoginGroupMap, String bankVersionID, String currency) {
        String customID = EBContext.getContext().getCustomID();
        for (Map.Entry<String, List<ReconciliationSyncPeriod>> entry : bankLoginGroupMap.entrySet()) {
            EBContext context = ReconciliationUtil.taskContext(customID, entry.getKey(), bankVersionID, "balanceStatement");
            EBThreadPools.getBalanceStatementThreadPool(customID, entry.getKey()).submit(() -> query(context, entry.getValue(), currency));
        }
    }

    private Object query(EBContext context, List<ReconciliationSyncPeriod> periods, String currency) {
        EBContext.setContext(context);
        try {
            IBalanceStatement statement = BankBundleManager.getInstance().getImpl(context.getBankVersionID(), IBalanceStatement.class, null);
            for (ReconciliationSyncPeriod period : periods) {
                EBContext.initParameter();
                // The inner catch keeps one account's failure from stopping the remaining periods;
                // a failed period gets no month records, since save is never reached.
                try {
                    save(period, currency, statement.doBiz(period));
                } catch (Exception ex) {
                    logger.error("账号{}查询余额对账单异常", period.getAccNo(), ex);
                }
            }
        } finally {
            EBContext.setContext(null);
        }
        return null;
    }

    /**
     * Static and synchronized, so saves from all statement pools in this process run one at a time
     * and the look-up-then-write steps for a period do not interleave.
     */
    private static synchronized void save(ReconciliationSyncPeriod period, String currency, List<BalanceReconciliationDetail> bankDetails) {
        EBContext context = EBContext.getContext();
        BalanceReconciliationDetailRepository detailRepository = SpringContextUtil.getBean(BalanceReconciliationDetailRepository.class);
        List<BalanceReconciliationDetail> stored = detailRepository.findByCurrencyAndMonthBetweenAndAccNosIn(currency,
                period.getStartDate(), period.getEndDate(), Collections.singletonList(period.getAccNo()));
        for (BalanceReconciliationDetail detail : bankDetails) {
            // Matches a bank row to a stored row by sync date; only the first match is used.
            BalanceReconciliationDetail old = stored.stream().filter(s -> s.getSyncDate().equals(detail.getSyncDate())).findFirst().orElse(null);
            // A stored row with handle status 1 is left as it is, and the bank row for that date
            // is dropped.
            if (old != null && "1".equals(old.getHandleStatus())) {
                continue;
            }
            // Carries the stored row's ID over, or null when that date has no stored row.
            detail.setId(old == null ? null : old.getId());
            detail.setCustomID(context.getCustomID());
            detail.setBankVersionID(context.getBankVersionID());
            detail.setBankLoginID(context.getBankLoginID());
            detail.setAccNo(period.getAccNo());
            detail.setCurrency(currency);
            // Every written row is reset to handle status 0, whatever the bank row carried.
            detail.setHandleStatus("0");
            detailRepository.updateAll(Collections.singletonList(detail));
        }
        BalanceReconciliationRecordRepository recordRepository = SpringContextUtil.getBean(BalanceReconciliationRecordRepository.class);
        // Months run from start to end inclusive, so a period ending two months after it starts
        // saves three records, whether or not the bank returned rows for them.
        for (LocalDate month = period.getStartDate(); !month.isAfter(period.getEndDate()); month = month.plusMonths(1)) {
            BalanceReconciliationRecord record = new BalanceReconciliationRecord();
            record.setCustomID(context.getCustomID());
            record.setAccNo(period.getAccNo());
            record.setCurrency(currency);
            record.setSyncDate(month);
            recordRepository.save(record);
        }
    }
}
