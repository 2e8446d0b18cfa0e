/*
 * Holds one line of a current-and-fixed request: a source account block, a fixed account block of
 * the same four parts, a currency, a text amount and reqNbr. WithdrawFromNAccReqDetail extends
 * this class, so any field added or renamed here also changes that subclass and the withdraw
 * bodies that use it.
 */
package kd.ebg.aqap.common.entity.biz.curandfixed;

public class CurAndFixedReqDetail {

    /**
     * detailSeqID and detailBizNo identify the line inside its batch. Of the two, only detailSeqID
     * also appears on CurAndFixedRespDetail.
     */
    private String detailSeqID;

    private String detailBizNo;

    /**
     * accNo, accName, acntBank and acntBankNo describe the first account. The four fixed-prefixed
     * fields below repeat the same shape for the second account.
     */
    private String accNo;

    private String accName;

    private String acntBank;

    private String acntBankNo;

    private String fixedAccNo;

    private String fixedAccName;

    private String fixedAcntBank;

    private String fixedAcntBankNo;

    /**
     * A single currency field covers the whole line, so both accounts share it.
     */
    private String currency;

    /**
     * Text, not BigDecimal, so the caller's formatting is kept exactly ("500.00" stays distinct
     * from "500") and no rounding happens here.
     */
    private String amount;

    /**
     * Has no counterpart on CurAndFixedRespDetail, so it is not echoed back in the per-line
     * result.
     */
    private String reqNbr;

    public String getDetailSeqID() {
        return detailSeqID;
    }

    public void setDetailSeqID(String detailSeqID) {
        this.detailSeqID = detailSeqID;
    }

    public String getDetailBizNo() {
        return detailBizNo;
    }

    public void setDetailBizNo(String detailBizNo) {
        this.detailBizNo = detailBizNo;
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

    public String getAcntBank() {
        return acntBank;
    }

    public void setAcntBank(String acntBank) {
        this.acntBank = acntBank;
    }

    public String getAcntBankNo() {
        return acntBankNo;
    }

    public void setAcntBankNo(String acntBankNo) {
        this.acntBankNo = acntBankNo;
    }

    public String getFixedAccNo() {
        return fixedAccNo;
    }

    public void setFixedAccNo(String fixedAccNo) {
        this.fixedAccNo = fixedAccNo;
    }

    public String getFixedAccName() {
        return fixedAccName;
    }

    public void setFixedAccName(String fixedAccName) {
        this.fixedAccName = fixedAccName;
    }

    public String getFixedAcntBank() {
        return fixedAcntBank;
    }

    public void setFixedAcntBank(String fixedAcntBank) {
        this.fixedAcntBank = fixedAcntBank;
    }

    public String getFixedAcntBankNo() {
        return fixedAcntBankNo;
    }

    public void setFixedAcntBankNo(String fixedAcntBankNo) {
        this.fixedAcntBankNo = fixedAcntBankNo;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getReqNbr() {
        return reqNbr;
    }

    public void setReqNbr(String reqNbr) {
        this.reqNbr = reqNbr;
    }
}
