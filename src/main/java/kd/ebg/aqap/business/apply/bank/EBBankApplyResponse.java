/*
 * Carries a bank's reply to an agreement application: the signing serial number (thirdVoucher) and
 * an authorisation URL, on top of the common EBBankResponse fields. No no-argument constructor is
 * declared, so every instance is built with a thirdVoucher argument, possibly null.
 */
package kd.ebg.aqap.business.apply.bank;

import kd.ebg.egf.common.framework.bank.info.EBBankResponse;

/**
 * 描述: 银行申请返回结果，包含签约流水号thirdVoucher和授权地址authURL
 **/
public class EBBankApplyResponse extends EBBankResponse {
    private String thirdVoucher;//签约流水号

    private String authURL;

    public String getThirdVoucher() {
        return thirdVoucher;
    }

    public void setThirdVoucher(String thirdVoucher) {
        this.thirdVoucher = thirdVoucher;
    }

    public String getAuthURL() {
        return authURL;
    }

    public void setAuthURL(String authURL) {
        this.authURL = authURL;
    }

    public EBBankApplyResponse(String thirdVoucher) {
        this.thirdVoucher = thirdVoucher;
    }

    public EBBankApplyResponse(String thirdVoucher,String authURL) {
        this.thirdVoucher = thirdVoucher;
        this.authURL = authURL;
    }
}
