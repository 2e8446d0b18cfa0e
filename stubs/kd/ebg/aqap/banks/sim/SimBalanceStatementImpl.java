/*
 * The simulated bank EBG_SIM: month-end statements. The statement of an account for a month is numbered
 * "ST<accNo><yyyyMM>" and gives the balance at the end of that month from the bank's books.
 */
package kd.ebg.aqap.banks.sim;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.business.balancereconciliation.atomic.IBalanceStatement;
import kd.ebg.aqap.business.balancereconciliation.utils.ReconciliationSyncPeriod;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.model.BalanceReconciliationDetail;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.utils.LocalDateUtil;

public class SimBalanceStatementImpl implements IBalanceStatement {

    @Override
    public int getMonthSpan() {
        return 3;
    }

    @Override
    public List<BalanceReconciliationDetail> doBiz(ReconciliationSyncPeriod period) {
        String bankCurrency = CurrencyUtils.convert2Bank(period.getCurrency(), SimBank.BANK_VERSION, EBContext.getContext().getCustomID());
        List<BalanceReconciliationDetail> statements = new ArrayList<>();
        for (LocalDate month = period.getStartDate(); !month.isAfter(period.getEndDate()); month = month.plusMonths(1)) {
            BalanceReconciliationDetail statement = new BalanceReconciliationDetail();
            statement.setSyncDate(month);
            statement.setMonth(LocalDateUtil.formatDate(month, "yyyyMM"));
            statement.setStatementNo("ST" + period.getAccNo() + statement.getMonth());
            statement.setBalance(SimBank.getInstance().balanceAt(period.getAccNo(), bankCurrency,
                    month.withDayOfMonth(month.lengthOfMonth())).toPlainString());
            statements.add(statement);
        }
        return statements;
    }

    @Override
    public boolean match(Object criteria) {
        return true;
    }
}
