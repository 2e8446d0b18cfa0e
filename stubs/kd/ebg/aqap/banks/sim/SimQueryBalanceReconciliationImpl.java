/*
 * The simulated bank EBG_SIM: the state of a balance confirmation it keeps: "Y" agreed or "N" disputed, both
 * done; "E1" when it has none for the statement.
 */
package kd.ebg.aqap.banks.sim;

import java.util.List;

import kd.ebg.aqap.business.balancereconciliation.atomic.IQueryBalanceReconciliation;
import kd.ebg.aqap.business.balancereconciliation.utils.BalanceReconciliationState;
import kd.ebg.aqap.business.balancereconciliation.utils.ReconciliationBusinessUtil;
import kd.ebg.aqap.common.model.BalanceReconciliationDetail;

public class SimQueryBalanceReconciliationImpl implements IQueryBalanceReconciliation {

    @Override
    public List<BalanceReconciliationDetail> doBiz(List<BalanceReconciliationDetail> details) {
        for (BalanceReconciliationDetail detail : details) {
            String checkStatus = SimBalanceReconciliationImpl.CONFIRMATIONS.get(detail.getStatementNo());
            if (checkStatus == null) {
                ReconciliationBusinessUtil.setBalanceReconciliationState(detail, BalanceReconciliationState.FAIL, "E1", "银行无此对账单的反馈");
            } else {
                ReconciliationBusinessUtil.setBalanceReconciliationState(detail, BalanceReconciliationState.SUCCESS, checkStatus,
                        "Y".equals(checkStatus) ? "余额相符" : "余额不符");
            }
        }
        return details;
    }

    @Override
    public boolean match(Object criteria) {
        return true;
    }
}
