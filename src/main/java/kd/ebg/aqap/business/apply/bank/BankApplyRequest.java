/*
 * Bank-side request for the agreement call, carrying the operation type and one account number on
 * top of the BankRequest header.
 */
package kd.ebg.aqap.business.apply.bank;

import kd.ebg.egf.common.framework.bank.info.BankRequest;

/**
 * 银企开通请求, applyType: A 签约, D 解约
 */
public class BankApplyRequest extends BankRequest {

    private String applyType;

    /**
     * Account the agreement is for; ApplyConvert fills it from the business request body.
     */
    private String accNo;

    public String getApplyType() {
        return applyType;
    }

    public void setApplyType(String applyType) {
        this.applyType = applyType;
    }

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }
}
