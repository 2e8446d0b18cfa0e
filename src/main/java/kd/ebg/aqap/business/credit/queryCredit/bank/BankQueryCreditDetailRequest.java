/*
 * Bank-side request for a credit detail query, adding currency, identifiers, a batch sequence ID,
 * a date range and a page number to the BankRequest header; it only holds values and applies no
 * checks.
 */
package kd.ebg.aqap.business.credit.queryCredit.bank;

import java.time.LocalDate;
import kd.ebg.egf.common.framework.bank.info.BankRequest;

public class BankQueryCreditDetailRequest extends BankRequest {

    private String currency;

    private String creditNo;

    private String applicantCreditNum;

    private String batchSeqId;

    /**
     * Both dates are optional LocalDate values that stay null unless set.
     */
    private LocalDate startDate;

    private LocalDate endDate;

    /**
     * Primitive int, so an unset page number reads as 0 rather than null.
     */
    private int pageNum;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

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

    public String getBatchSeqId() {
        return batchSeqId;
    }

    public void setBatchSeqId(String batchSeqId) {
        this.batchSeqId = batchSeqId;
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

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }
}
