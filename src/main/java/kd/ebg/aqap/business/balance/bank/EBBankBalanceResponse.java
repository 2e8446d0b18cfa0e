/*
 * Wraps the balance records of a bank balance query; the no-argument constructor starts with an
 * empty list, while the other constructor and the setter store whatever list they are given, null
 * included.
 */
package kd.ebg.aqap.business.balance.bank;

import java.util.ArrayList;
import java.util.List;

public class EBBankBalanceResponse {

    private List<BalanceInfo> balances = new ArrayList<>(16);

    public EBBankBalanceResponse() {
    }

    public EBBankBalanceResponse(List<BalanceInfo> balances) {
        this.balances = balances;
    }

    public List<BalanceInfo> getBalances() {
        return balances;
    }

    public void setBalances(List<BalanceInfo> balances) {
        this.balances = balances;
    }
}
