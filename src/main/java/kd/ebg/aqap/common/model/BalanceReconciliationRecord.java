/*
 * Holds one reconciliation query record as four mutable fields with plain getters and setters;
 * nothing is validated, so any field may be null, and two records with the same values are not
 * detected as duplicates here.
 */
package kd.ebg.aqap.common.model;

import java.time.LocalDate;

/**
 * 余额对账单查询记录：账号、币别在该月份已查询过银行
 */
public class BalanceReconciliationRecord {

    private String customID;

    private String accNo;

    private String currency;

    /**
     * A LocalDate carries no time or zone, so it marks a day, not a moment.
     */
    private LocalDate syncDate;

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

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

    public LocalDate getSyncDate() {
        return syncDate;
    }

    public void setSyncDate(LocalDate syncDate) {
        this.syncDate = syncDate;
    }
}
