/*
 * Criteria for a reconciliation: several account numbers, but a single currency, month and check
 * status shared by all of them.
 */
package kd.ebg.aqap.common.entity.biz.balancereconciliation;

import java.util.List;

public class BalanceReconciliationRequestBody {

    private List<String> accNos;

    private String currency;

    private String month;

    /**
     * Same kind of string as BalanceReconciliation.checkStatus; no values are fixed here.
     */
    private String checkStatus;

    public List<String> getAccNos() {
        return accNos;
    }

    public void setAccNos(List<String> accNos) {
        this.accNos = accNos;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
    }
}
