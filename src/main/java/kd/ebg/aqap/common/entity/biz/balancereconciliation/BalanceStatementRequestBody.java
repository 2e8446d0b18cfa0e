/*
 * Criteria for fetching balance statements: account numbers, one currency, a start and end month,
 * and whether to query the bank.
 */
package kd.ebg.aqap.common.entity.biz.balancereconciliation;

import java.util.List;

public class BalanceStatementRequestBody {

    private List<String> accNos;

    private String currency;

    /**
     * Months are strings; no format, and no order between start and end, is enforced here.
     */
    private String startMonth;

    private String endMonth;

    /**
     * Primitive boolean, false unless set; its getter is isQueryFromBank.
     */
    private boolean queryFromBank;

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

    public String getStartMonth() {
        return startMonth;
    }

    public void setStartMonth(String startMonth) {
        this.startMonth = startMonth;
    }

    public String getEndMonth() {
        return endMonth;
    }

    public void setEndMonth(String endMonth) {
        this.endMonth = endMonth;
    }

    public boolean isQueryFromBank() {
        return queryFromBank;
    }

    public void setQueryFromBank(boolean queryFromBank) {
        this.queryFromBank = queryFromBank;
    }
}
