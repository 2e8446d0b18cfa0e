/*
 * Groups the accounts of an account-sync response with an integer operation code and a total
 * count.
 */
package kd.ebg.aqap.common.entity.biz.syncaccount;

import java.util.List;

public class SyncAccountBody {

    /**
     * Unset ints read as 0. totalCount is not derived from accounts, so it can differ from
     * accounts.size().
     */
    private int operationCode;

    private int totalCount;

    private List<Account> accounts;

    public int getOperationCode() {
        return operationCode;
    }

    public void setOperationCode(int operationCode) {
        this.operationCode = operationCode;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<Account> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<Account> accounts) {
        this.accounts = accounts;
    }
}
