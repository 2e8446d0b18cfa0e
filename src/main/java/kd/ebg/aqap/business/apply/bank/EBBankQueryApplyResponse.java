/*
 * Bank answer to the agreement status query, echoing the account and voucher of the request
 * alongside the status.
 */
package kd.ebg.aqap.business.apply.bank;

import kd.ebg.egf.common.framework.bank.info.EBBankResponse;

/**
 * 银行返回的协议状态: A 已签约, D 已解约
 */
public class EBBankQueryApplyResponse extends EBBankResponse {

    private String accNo;

    private String thirdVoucher;

    /**
     * Holds the bank's status code as a raw string; nothing in this class checks it against the
     * documented values.
     */
    private String status;

    /**
     * Plain URL string returned with the status; it stays null when nothing sets it.
     */
    private String authURL;

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getThirdVoucher() {
        return thirdVoucher;
    }

    public void setThirdVoucher(String thirdVoucher) {
        this.thirdVoucher = thirdVoucher;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAuthURL() {
        return authURL;
    }

    public void setAuthURL(String authURL) {
        this.authURL = authURL;
    }
}
