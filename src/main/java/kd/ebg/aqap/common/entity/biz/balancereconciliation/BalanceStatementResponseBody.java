/*
 * List of balance statements returned, each with its own error text.
 */
package kd.ebg.aqap.common.entity.biz.balancereconciliation;

import java.util.List;

public class BalanceStatementResponseBody {

    private List<BalanceStatement> balanceStatements;

    public List<BalanceStatement> getBalanceStatements() {
        return balanceStatements;
    }

    public void setBalanceStatements(List<BalanceStatement> balanceStatements) {
        this.balanceStatements = balanceStatements;
    }
}
