/*
 * Carries one letter-of-credit opening detail as a mutable bean whose getters and setters only
 * read and write fields, with no checks or derived values. Besides identifiers and amounts it
 * holds two class-name strings and a packageKey as plain text, the bank's own batch, detail and
 * serial numbers, status text, six timestamps and a sync counter. status reads 0 until set; every
 * other field reads null until set.
 */
package kd.ebg.aqap.common.model;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * 信用证开证明细, 存于 aqap_bd_opencredit
 */
public class OpenCreditDetail {

    /**
     * A Long wrapper, so it is null before the row has an id; the other beans in this package use
     * String ids.
     */
    private Long id;

    private String customID;

    private String batchSeqId;

    /**
     * Named detailSeqID with a capital ID while batchSeqId uses Id, so the two map to differently
     * cased property names.
     */
    private String detailSeqID;

    private String detailBizNo;

    private String bizType;

    private String subBizType;

    private String bankVersionID;

    private String bankLoginID;

    /**
     * Spelled accno in lower case, unlike accNo in the other beans, which gives the accessor names
     * getAccno and setAccno.
     */
    private String accno;

    /**
     * 处理此明细的银企节点
     */
    private String ebgID;

    /**
     * implClassName and queryImplClassName hold class names as text only; the bean neither loads
     * nor checks them, so a wrong name surfaces only where it is used.
     */
    private String implClassName;

    private String queryImplClassName;

    /**
     * Opaque text to this bean; it is stored and returned without change.
     */
    private String packageKey;

    /**
     * bankBatchSeqId and bankDetailSeqId are set separately from batchSeqId and detailSeqID, so
     * the bean holds both sets of identifiers without mapping one to the other.
     */
    private String bankBatchSeqId;

    private String bankDetailSeqId;

    /**
     * 银行批次内序号, 从1起
     */
    private String bankSerialNo;

    /**
     * PaymentState 的 id
     */
    private int status;

    /**
     * statusName, statusMsg, errorMsg, bankStatus and bankMsg are independent strings; setting
     * status does not update any of them.
     */
    private String statusName;

    private String statusMsg;

    private String errorMsg;

    private String bankStatus;

    private String bankMsg;

    /**
     * 申请人的信用证编号
     */
    private String applicantCreditNum;

    /**
     * 银行的信用证编号
     */
    private String creditNo;

    /**
     * currency, charCurrency and mrgnCurrency are stored separately, so one detail can carry three
     * different currencies, and nothing here links any of them to a particular amount field.
     */
    private String currency;

    private String charCurrency;

    private String mrgnCurrency;

    /**
     * The four amounts are independent BigDecimal values with no derived relation, for example
     * contractAmount is not computed from amount; compare them with compareTo because equals also
     * weighs scale.
     */
    private BigDecimal amount;

    private BigDecimal contractAmount;

    private BigDecimal draftAmt;

    private BigDecimal mixDraftInvAmt;

    /**
     * The six timestamps are LocalDateTime without zone; none is filled automatically, so
     * insertTime and updateTime stay null unless the caller sets them.
     */
    private LocalDateTime requestTime;

    private LocalDateTime insertTime;

    private LocalDateTime updateTime;

    private LocalDateTime submitSuccessTime;

    private LocalDateTime payFinishTime;

    /**
     * lastSyncTime and syncCount are set separately; raising syncCount from 2 to 3 does not touch
     * lastSyncTime.
     */
    private LocalDateTime lastSyncTime;

    /**
     * Integer, so it starts null; computing getSyncCount() + 1 throws NullPointerException until
     * it has been set once.
     */
    private Integer syncCount;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public String getBatchSeqId() {
        return batchSeqId;
    }

    public void setBatchSeqId(String batchSeqId) {
        this.batchSeqId = batchSeqId;
    }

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

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getSubBizType() {
        return subBizType;
    }

    public void setSubBizType(String subBizType) {
        this.subBizType = subBizType;
    }

    public String getBankVersionID() {
        return bankVersionID;
    }

    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }

    public String getBankLoginID() {
        return bankLoginID;
    }

    public void setBankLoginID(String bankLoginID) {
        this.bankLoginID = bankLoginID;
    }

    public String getAccno() {
        return accno;
    }

    public void setAccno(String accno) {
        this.accno = accno;
    }

    public String getEbgID() {
        return ebgID;
    }

    public void setEbgID(String ebgID) {
        this.ebgID = ebgID;
    }

    public String getImplClassName() {
        return implClassName;
    }

    public void setImplClassName(String implClassName) {
        this.implClassName = implClassName;
    }

    public String getQueryImplClassName() {
        return queryImplClassName;
    }

    public void setQueryImplClassName(String queryImplClassName) {
        this.queryImplClassName = queryImplClassName;
    }

    public String getPackageKey() {
        return packageKey;
    }

    public void setPackageKey(String packageKey) {
        this.packageKey = packageKey;
    }

    public String getBankBatchSeqId() {
        return bankBatchSeqId;
    }

    public void setBankBatchSeqId(String bankBatchSeqId) {
        this.bankBatchSeqId = bankBatchSeqId;
    }

    public String getBankDetailSeqId() {
        return bankDetailSeqId;
    }

    public void setBankDetailSeqId(String bankDetailSeqId) {
        this.bankDetailSeqId = bankDetailSeqId;
    }

    /**
     * Returns the serial as text, so sorting by it puts 10 before 2; parse it to a number first
     * when order matters.
     */
    public String getBankSerialNo() {
        return bankSerialNo;
    }

    public void setBankSerialNo(String bankSerialNo) {
        this.bankSerialNo = bankSerialNo;
    }

    /**
     * Returns the primitive field, so a detail whose status was never set reports 0.
     */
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

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getBankStatus() {
        return bankStatus;
    }

    public void setBankStatus(String bankStatus) {
        this.bankStatus = bankStatus;
    }

    public String getBankMsg() {
        return bankMsg;
    }

    public void setBankMsg(String bankMsg) {
        this.bankMsg = bankMsg;
    }

    public String getApplicantCreditNum() {
        return applicantCreditNum;
    }

    public void setApplicantCreditNum(String applicantCreditNum) {
        this.applicantCreditNum = applicantCreditNum;
    }

    public String getCreditNo() {
        return creditNo;
    }

    public void setCreditNo(String creditNo) {
        this.creditNo = creditNo;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCharCurrency() {
        return charCurrency;
    }

    public void setCharCurrency(String charCurrency) {
        this.charCurrency = charCurrency;
    }

    public String getMrgnCurrency() {
        return mrgnCurrency;
    }

    public void setMrgnCurrency(String mrgnCurrency) {
        this.mrgnCurrency = mrgnCurrency;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getContractAmount() {
        return contractAmount;
    }

    public void setContractAmount(BigDecimal contractAmount) {
        this.contractAmount = contractAmount;
    }

    public BigDecimal getDraftAmt() {
        return draftAmt;
    }

    public void setDraftAmt(BigDecimal draftAmt) {
        this.draftAmt = draftAmt;
    }

    public BigDecimal getMixDraftInvAmt() {
        return mixDraftInvAmt;
    }

    public void setMixDraftInvAmt(BigDecimal mixDraftInvAmt) {
        this.mixDraftInvAmt = mixDraftInvAmt;
    }

    public LocalDateTime getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(LocalDateTime requestTime) {
        this.requestTime = requestTime;
    }

    public LocalDateTime getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(LocalDateTime insertTime) {
        this.insertTime = insertTime;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public LocalDateTime getSubmitSuccessTime() {
        return submitSuccessTime;
    }

    public void setSubmitSuccessTime(LocalDateTime submitSuccessTime) {
        this.submitSuccessTime = submitSuccessTime;
    }

    public LocalDateTime getPayFinishTime() {
        return payFinishTime;
    }

    public void setPayFinishTime(LocalDateTime payFinishTime) {
        this.payFinishTime = payFinishTime;
    }

    public LocalDateTime getLastSyncTime() {
        return lastSyncTime;
    }

    public void setLastSyncTime(LocalDateTime lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public Integer getSyncCount() {
        return syncCount;
    }

    public void setSyncCount(Integer syncCount) {
        this.syncCount = syncCount;
    }
}
