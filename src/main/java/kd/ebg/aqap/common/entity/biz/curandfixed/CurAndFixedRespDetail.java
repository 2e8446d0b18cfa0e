/*
 * Holds the result for one current-and-fixed line. It repeats the request's two account blocks,
 * currency and amount, and adds timing, interest, status and balance fields. Two status pairs sit
 * side by side, status/statusMsg and bankStatus/bankStatusMsg, and each is set on its own through
 * its setter. Every field starts null, and the class holds no logic beyond its accessors.
 */
package kd.ebg.aqap.common.entity.biz.curandfixed;

import java.time.LocalDateTime;

public class CurAndFixedRespDetail {

    /**
     * Matches detailSeqID on CurAndFixedReqDetail. This class has no detailBizNo or reqNbr, so
     * this is the field left for pairing a result with its request line.
     */
    private String detailSeqID;

    private String accNo;

    private String accName;

    private String acntBank;

    private String acntBankNo;

    private String fixedAccNo;

    private String fixedAccName;

    private String fixedAcntBank;

    private String fixedAcntBankNo;

    private String currency;

    private String amount;

    /**
     * The only typed date in the class. endIntDate and endDate below stay as text, so comparing
     * tranDate with them needs a parse in a format this class does not fix.
     */
    private LocalDateTime tranDate;

    private String endIntDate;

    private String endDate;

    /**
     * rate, fixTaxInt and fixActInt are text like amount, so no precision or rounding applies
     * until a consumer parses them.
     */
    private String rate;

    private String fixTaxInt;

    private String fixActInt;

    /**
     * status and bankStatus are independent: nothing here derives one from the other or keeps them
     * consistent.
     */
    private String status;

    private String statusMsg;

    private String bankStatus;

    private String bankStatusMsg;

    /**
     * Text with no link in code to amount; it is never computed here from the other fields.
     */
    private String accBal;

    public String getDetailSeqID() {
        return detailSeqID;
    }

    public void setDetailSeqID(String detailSeqID) {
        this.detailSeqID = detailSeqID;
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

    public LocalDateTime getTranDate() {
        return tranDate;
    }

    public void setTranDate(LocalDateTime tranDate) {
        this.tranDate = tranDate;
    }

    public String getEndIntDate() {
        return endIntDate;
    }

    public void setEndIntDate(String endIntDate) {
        this.endIntDate = endIntDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getFixTaxInt() {
        return fixTaxInt;
    }

    public void setFixTaxInt(String fixTaxInt) {
        this.fixTaxInt = fixTaxInt;
    }

    public String getFixActInt() {
        return fixActInt;
    }

    public void setFixActInt(String fixActInt) {
        this.fixActInt = fixActInt;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public String getBankStatus() {
        return bankStatus;
    }

    public void setBankStatus(String bankStatus) {
        this.bankStatus = bankStatus;
    }

    public String getBankStatusMsg() {
        return bankStatusMsg;
    }

    public void setBankStatusMsg(String bankStatusMsg) {
        this.bankStatusMsg = bankStatusMsg;
    }

    public String getAccBal() {
        return accBal;
    }

    public void setAccBal(String accBal) {
        this.accBal = accBal;
    }
}
