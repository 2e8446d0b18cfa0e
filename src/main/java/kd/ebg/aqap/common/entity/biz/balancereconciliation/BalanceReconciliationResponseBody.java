/*
 * List of reconciliation records, each carrying its own statuses and error text.
 */
package kd.ebg.aqap.common.entity.biz.balancereconciliation;

import java.util.List;

public class BalanceReconciliationResponseBody {

    private List<BalanceReconciliation> balanceReconciliations;

    public List<BalanceReconciliation> getBalanceReconciliations() {
        return balanceReconciliations;
    }

    public void setBalanceReconciliations(List<BalanceReconciliation> balanceReconciliations) {
        this.balanceReconciliations = balanceReconciliations;
    }
}
