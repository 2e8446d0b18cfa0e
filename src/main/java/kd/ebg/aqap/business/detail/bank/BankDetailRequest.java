/*
 * Carries the parameters of a detail query to a bank plugin on top of the shared BankRequest
 * fields: a date range, a page position and size, the bank's currency code, and two free-form
 * strings, extData and serialNo. It is a plain mutable holder with no validation, so the plugin
 * reading it decides how each field is used and whether the dates must be ordered.
 */
package kd.ebg.aqap.business.detail.bank;

import java.time.LocalDate;

import kd.ebg.egf.common.framework.bank.info.BankRequest;

public class BankDetailRequest extends BankRequest {

    private LocalDate startDate;

    private LocalDate endDate;

    /**
     * Primitive fields, so an unset page number or page size reads as 0 rather than null.
     */
    private int pageNum;

    private int pageSize;

    /**
     * Named as the bank-side currency code, as opposed to an ISO code.
     */
    private String bankCurrency;

    private String extData;

    private String serialNo;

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

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getBankCurrency() {
        return bankCurrency;
    }

    public void setBankCurrency(String bankCurrency) {
        this.bankCurrency = bankCurrency;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }
}
