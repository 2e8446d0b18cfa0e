/*
 * Carries one current-to-fixed transfer row as a flat bean: every field is private, each getter
 * returns its field unchanged and each setter overwrites it with no check. Most values, including
 * amounts, rates and dates, are kept as strings, so parsing and formatting happen in the code that
 * fills or reads the bean. The only primitive is status, which reads 0 until set; every other
 * field reads null until set. Instances are mutable and unsynchronized, so one instance shared
 * across threads needs outside locking.
 */
package kd.ebg.aqap.common.model;

import java.time.LocalDateTime;

/**
 * 定活互转信息, 存于 bank_cafinfo
 */
public class CurAndFixedInfo {

    /**
     * Kept as a String here, while OpenCreditDetail keys its rows with a Long, so ids do not pass
     * between the two beans without conversion.
     */
    private String id;

    /**
     * Spelled customId here but customID in DetailInfo, OpenCreditDetail and
     * BalanceReconciliationRecord, so mapping by property name differs between these beans.
     */
    private String customId;

    private String batchSeqId;

    private String detailSeqId;

    private String detailBizNo;

    private String subBizType;

    private String bankVersion;

    private String bankLoginId;

    /**
     * accNo, accName, acntBank and acntBankNo form one set and the four fixed* fields a parallel
     * set; the bean does not check that both sets are filled or that they differ.
     */
    private String accNo;

    private String accName;

    private String acntBank;

    private String acntBankNo;

    private String fixedAccNo;

    private String fixedAccName;

    private String fixedAcntBank;

    private String fixedAcntBankNo;

    private String currency;

    /**
     * Stored as text with no scale or format check, so a value such as 1000.5 stays exactly as
     * given; convert with new BigDecimal rather than a double to keep every digit.
     */
    private String amount;

    /**
     * Also plain text, so null and an empty string are both possible and are not told apart here.
     */
    private String accBal;

    private String reqNbr;

    private String notifyId;

    /**
     * openDate through endDate are strings with no pattern enforced here, so comparing two of them
     * as text gives date order only if every writer uses the same fixed-width pattern.
     */
    private String openDate;

    private String closeDate;

    private String rateDate;

    private String endIntDate;

    private String endDate;

    private String expireOp;

    /**
     * rate and the four fields below it are strings too, so any arithmetic on them needs parsing
     * first and fails on non-numeric text.
     */
    private String rate;

    private String fixInt;

    private String fixTaxInt;

    private String fixActInt;

    private String closeInt;

    private String priceNo;

    /**
     * A primitive int, so an unset status reads 0 and cannot be told apart from a status actually
     * set to 0.
     */
    private int status;

    /**
     * statusName and statusMsg are set independently of status; nothing here keeps them in step
     * when status changes.
     */
    private String statusName;

    private String statusMsg;

    /**
     * bankStatus, the message fields and the back* fields come from separate setters; the bean
     * keeps all of them side by side without deciding which one wins.
     */
    private String bankStatus;

    private String bankStatusMsg;

    private String errorMsg;

    private String backErrorMsg;

    private String bankMsg;

    private String backBankStatus;

    /**
     * A count kept as a String, so incrementing it means parsing, adding one and writing the text
     * back; OpenCreditDetail keeps its syncCount as an Integer instead.
     */
    private String syncCount;

    /**
     * Typed LocalDateTime although named as a date, so a date-only value has to be stored with a
     * time part, for example via LocalDate.atStartOfDay(), and compared with that in mind.
     */
    private LocalDateTime tranDate;

    /**
     * tranDate and tranTime are both LocalDateTime without zone or offset, so they describe the
     * same instant only if all writers use the same zone.
     */
    private LocalDateTime tranTime;

    /**
     * No setter here touches it as a side effect; the caller must set it whenever the row changes.
     */
    private LocalDateTime updateTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public String getBatchSeqId() {
        return batchSeqId;
    }

    public void setBatchSeqId(String batchSeqId) {
        this.batchSeqId = batchSeqId;
    }

    public String getDetailSeqId() {
        return detailSeqId;
    }

    public void setDetailSeqId(String detailSeqId) {
        this.detailSeqId = detailSeqId;
    }

    public String getDetailBizNo() {
        return detailBizNo;
    }

    public void setDetailBizNo(String detailBizNo) {
        this.detailBizNo = detailBizNo;
    }

    public String getSubBizType() {
        return subBizType;
    }

    public void setSubBizType(String subBizType) {
        this.subBizType = subBizType;
    }

    public String getBankVersion() {
        return bankVersion;
    }

    public void setBankVersion(String bankVersion) {
        this.bankVersion = bankVersion;
    }

    public String getBankLoginId() {
        return bankLoginId;
    }

    public void setBankLoginId(String bankLoginId) {
        this.bankLoginId = bankLoginId;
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

    public String getAccBal() {
        return accBal;
    }

    public void setAccBal(String accBal) {
        this.accBal = accBal;
    }

    public String getReqNbr() {
        return reqNbr;
    }

    public void setReqNbr(String reqNbr) {
        this.reqNbr = reqNbr;
    }

    public String getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(String notifyId) {
        this.notifyId = notifyId;
    }

    public String getOpenDate() {
        return openDate;
    }

    public void setOpenDate(String openDate) {
        this.openDate = openDate;
    }

    public String getCloseDate() {
        return closeDate;
    }

    public void setCloseDate(String closeDate) {
        this.closeDate = closeDate;
    }

    public String getRateDate() {
        return rateDate;
    }

    public void setRateDate(String rateDate) {
        this.rateDate = rateDate;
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

    public String getExpireOp() {
        return expireOp;
    }

    public void setExpireOp(String expireOp) {
        this.expireOp = expireOp;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getFixInt() {
        return fixInt;
    }

    public void setFixInt(String fixInt) {
        this.fixInt = fixInt;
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

    public String getCloseInt() {
        return closeInt;
    }

    public void setCloseInt(String closeInt) {
        this.closeInt = closeInt;
    }

    public String getPriceNo() {
        return priceNo;
    }

    public void setPriceNo(String priceNo) {
        this.priceNo = priceNo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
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

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getBackErrorMsg() {
        return backErrorMsg;
    }

    public void setBackErrorMsg(String backErrorMsg) {
        this.backErrorMsg = backErrorMsg;
    }

    public String getBankMsg() {
        return bankMsg;
    }

    public void setBankMsg(String bankMsg) {
        this.bankMsg = bankMsg;
    }

    public String getBackBankStatus() {
        return backBankStatus;
    }

    public void setBackBankStatus(String backBankStatus) {
        this.backBankStatus = backBankStatus;
    }

    public String getSyncCount() {
        return syncCount;
    }

    public void setSyncCount(String syncCount) {
        this.syncCount = syncCount;
    }

    public LocalDateTime getTranDate() {
        return tranDate;
    }

    public void setTranDate(LocalDateTime tranDate) {
        this.tranDate = tranDate;
    }

    public LocalDateTime getTranTime() {
        return tranTime;
    }

    public void setTranTime(LocalDateTime tranTime) {
        this.tranTime = tranTime;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }
}
