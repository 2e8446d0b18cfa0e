/*
 * Describes one statement query: StatementUtil sends it to the bank plugin, loads stored details
 * for this account, currency and month range, and records each month of the range as queried.
 */
package kd.ebg.aqap.business.balancereconciliation.utils;

import java.time.LocalDate;

/**
 * 一次向银行查询余额对账单的账号、币别和月份区间(各月第一天)
 */
public class ReconciliationSyncPeriod {

    private String accNo;

    private String currency;

    /**
     * Both bounds are first days of months and the end is inclusive, so equal dates mean a single
     * month.
     */
    private LocalDate startDate;

    private LocalDate endDate;

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public void setStartDate(LocalDate startDate) {
        this.startDate = startDate;
    }

    public LocalDate getEndDate() {
        return endDate;
    }

    public void setEndDate(LocalDate endDate) {
        this.endDate = endDate;
    }
}
