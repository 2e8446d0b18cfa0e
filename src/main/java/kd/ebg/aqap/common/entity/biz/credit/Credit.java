/*
 * Data for a single credit: its number, the applicant's credit number, currency and amount, a
 * second currency field, a status string and the open date.
 */
package kd.ebg.aqap.common.entity.biz.credit;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * 银行的一笔信用证
 */
public class Credit {

    private String creditNo;

    private String applicantCreditNum;

    private String currency;

    /**
     * BigDecimal keeps the amount exact; it is null until set.
     */
    private BigDecimal amount;

    /**
     * Held apart from currency; nothing here links the two.
     */
    private String charCurrency;

    private String creditStatus;

    /**
     * A LocalDate, whereas QueryCreditRequestBody takes its dates as yyyyMMdd strings.
     */
    private LocalDate openDate;

    public String getCreditNo() {
        return creditNo;
    }

    public void setCreditNo(String creditNo) {
        this.creditNo = creditNo;
    }

    public String getApplicantCreditNum() {
        return applicantCreditNum;
    }

    public void setApplicantCreditNum(String applicantCreditNum) {
        this.applicantCreditNum = applicantCreditNum;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getCharCurrency() {
        return charCurrency;
    }

    public void setCharCurrency(String charCurrency) {
        this.charCurrency = charCurrency;
    }

    public String getCreditStatus() {
        return creditStatus;
    }

    public void setCreditStatus(String creditStatus) {
        this.creditStatus = creditStatus;
    }

    public LocalDate getOpenDate() {
        return openDate;
    }

    public void setOpenDate(LocalDate openDate) {
        this.openDate = openDate;
    }
}
