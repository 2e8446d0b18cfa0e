/*
 * Bank-side request for the agreement status query; QueryApplyConvert copies the account number
 * and the voucher reference from the business body into it.
 */
package kd.ebg.aqap.business.apply.bank;

import kd.ebg.egf.common.framework.bank.info.BankRequest;

public class BankQueryApplyRequest extends BankRequest {

    private String accNo;

    private String thirdVoucher;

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
}
