/*
 * The simulated bank EBG_SIM: balance confirmations of its statements. The bank keeps each confirmation
 * (Y agreed, N disputed) under the statement number and answers "00" (received); any other check status it
 * refuses with "99".
 */
package kd.ebg.aqap.banks.sim;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.ebg.aqap.business.balancereconciliation.atomic.IBalanceReconciliation;
import kd.ebg.aqap.business.balancereconciliation.utils.BalanceReconciliationState;
import kd.ebg.aqap.business.balancereconciliation.utils.ReconciliationBusinessUtil;
import kd.ebg.aqap.common.model.BalanceReconciliationDetail;

public class SimBalanceReconciliationImpl implements IBalanceReconciliation {

    static final Map<String, String> CONFIRMATIONS = new ConcurrentHashMap<>();

    @Override
    public List<BalanceReconciliationDetail> doBiz(List<BalanceReconciliationDetail> details) {
        for (BalanceReconciliationDetail detail : details) {
            if ("Y".equals(detail.getCheckStatus()) || "N".equals(detail.getCheckStatus())) {
                CONFIRMATIONS.put(detail.getStatementNo(), detail.getCheckStatus());
                ReconciliationBusinessUtil.setBalanceReconciliationState(detail, BalanceReconciliationState.SUBMITED, "00", "已受理");
            } else {
                ReconciliationBusinessUtil.setBalanceReconciliationState(detail, BalanceReconciliationState.FAIL, "99",
                        "对账结果只能为Y或N");
            }
        }
        return details;
    }

    @Override
    public boolean match(Object criteria) {
        return true;
    }
}
