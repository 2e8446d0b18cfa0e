/*
 * Carries one transaction-detail row as a mutable bean whose getters and setters only read and
 * write the fields, with no validation or defaults. Amounts are BigDecimal and dates are java.time
 * values, so callers get exact decimals and zone-free dates.
 */
package kd.ebg.aqap.common.model;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * 交易明细
 */
public class DetailInfo {

    private String customID;

    private String bankVersionID;

    private String bankLoginID;

    private String accNo;

    private String accName;

    private String accType;

    private String bankName;

    private String currency;

    /**
     * transDate keeps only the day while transTime keeps day and time; the bean does not check
     * that both point to the same day.
     */
    private LocalDate transDate;

    private LocalDateTime transTime;

    /**
     * debitAmount and creditAmount are independent and both may be null; nothing here enforces
     * that exactly one is set. Compare them with compareTo, because BigDecimal.equals also
     * compares scale, so 1.0 and 1.00 are not equal.
     */
    private BigDecimal debitAmount;

    private BigDecimal creditAmount;

    private String bankDetailNo;

    /**
     * An Integer rather than an int, so it is null until set; code that unboxes it to int throws
     * NullPointerException in that case.
     */
    private Integer isKeyRepeat;

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public String getBankVersionID() {
        return bankVersionID;
    }

    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }

    public String getBankLoginID() {
        return bankLoginID;
    }

    public void setBankLoginID(String bankLoginID) {
        this.bankLoginID = bankLoginID;
    }

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getAccName() {
        return accName;
    }

    public void setAccName(String accName) {
        this.accName = accName;
    }

    public String getAccType() {
        return accType;
    }

    public void setAccType(String accType) {
        this.accType = accType;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public LocalDate getTransDate() {
        return transDate;
    }

    public void setTransDate(LocalDate transDate) {
        this.transDate = transDate;
    }

    public LocalDateTime getTransTime() {
        return transTime;
    }

    public void setTransTime(LocalDateTime transTime) {
        this.transTime = transTime;
    }

    public BigDecimal getDebitAmount() {
        return debitAmount;
    }

    public void setDebitAmount(BigDecimal debitAmount) {
        this.debitAmount = debitAmount;
    }

    public BigDecimal getCreditAmount() {
        return creditAmount;
    }

    public void setCreditAmount(BigDecimal creditAmount) {
        this.creditAmount = creditAmount;
    }

    public String getBankDetailNo() {
        return bankDetailNo;
    }

    public void setBankDetailNo(String bankDetailNo) {
        this.bankDetailNo = bankDetailNo;
    }

    public Integer getIsKeyRepeat() {
        return isKeyRepeat;
    }

    public void setIsKeyRepeat(Integer isKeyRepeat) {
        this.isKeyRepeat = isKeyRepeat;
    }
}
