/*
 * Batch balance result: one Balance per entry, each with its own error field.
 */
package kd.ebg.aqap.common.entity.biz.balance;

import java.util.List;

public class BatchBalanceResponseBody {

    private List<Balance> balances;

    public List<Balance> getBalances() {
        return balances;
    }

    public void setBalances(List<Balance> balances) {
        this.balances = balances;
    }
}
