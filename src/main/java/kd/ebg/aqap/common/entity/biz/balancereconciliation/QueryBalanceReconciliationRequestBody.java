/*
 * Criteria for looking up reconciliations: account numbers plus one currency and month. Unlike
 * BalanceReconciliationRequestBody, it carries no check status.
 */
package kd.ebg.aqap.common.entity.biz.balancereconciliation;

import java.util.List;

public class QueryBalanceReconciliationRequestBody {

    private List<String> accNos;

    private String currency;

    private String month;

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
}
