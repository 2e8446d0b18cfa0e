/*
 * Holds one financing detail row as a mutable bean. It carries ids that tie it to a batch, a
 * detail and the bank's batch number, the bank login and account, a currency, an amount and a
 * product code, then status text and timestamps. Every member is a plain get/set pair over one
 * field, with no derived values or checks, so whatever a caller sets is exactly what a reader gets
 * back.
 */
package kd.ebg.aqap.common.model.financing;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * 理财申购/赎回的一笔明细, 存于 aqap_bd_financinginfo; financingType 为 B 是申购, 否则是赎回
 */
public class FinancingInfo {

    private String id;

    /**
     * customId, batchSeqId, detailSeqId and ebgId use the Id spelling, while bankVersionID and
     * bankLoginID keep ID. The accessor names follow each field exactly, unlike PaymentInfo, which
     * spells customID and batchSeqID with ID.
     */
    private String customId;

    private String batchSeqId;

    /**
     * Only the bank's batch number is kept; there is no bank-side detail number in this class.
     */
    private String bankBatchSeqId;

    private String detailSeqId;

    private String detailBizNo;

    private String bankVersionID;

    private String bankLoginID;

    private String accNo;

    private String currency;

    /**
     * A BigDecimal that is null until set. The setter stores the given object unchanged, so its
     * scale is whatever the caller chose.
     */
    private BigDecimal amount;

    private String productCode;

    /**
     * No setter restricts this value, so null, a lowercase b or any other string reaches readers
     * unchanged.
     */
    private String financingType;

    /**
     * A primitive int, so a new row reads 0 until setStatus runs. statusName and statusMsg are
     * separate strings that this class does not keep in step with it.
     */
    private int status;

    private String statusName;

    private String statusMsg;

    /**
     * Only the bank's message is kept. Unlike PaymentInfo, there is no bank status field and no
     * helper that joins status and message.
     */
    private String bankMsg;

    /**
     * These are LocalDateTime values without a zone, and none is filled in automatically, so each
     * stays null until its setter runs.
     */
    private LocalDateTime submitSuccessTime;

    private LocalDateTime insertTime;

    private LocalDateTime updateTime;

    private String ebgId;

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

    public String getBankBatchSeqId() {
        return bankBatchSeqId;
    }

    public void setBankBatchSeqId(String bankBatchSeqId) {
        this.bankBatchSeqId = bankBatchSeqId;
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

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getFinancingType() {
        return financingType;
    }

    public void setFinancingType(String financingType) {
        this.financingType = financingType;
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

    public String getBankMsg() {
        return bankMsg;
    }

    public void setBankMsg(String bankMsg) {
        this.bankMsg = bankMsg;
    }

    public LocalDateTime getSubmitSuccessTime() {
        return submitSuccessTime;
    }

    public void setSubmitSuccessTime(LocalDateTime submitSuccessTime) {
        this.submitSuccessTime = submitSuccessTime;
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

    public String getEbgId() {
        return ebgId;
    }

    public void setEbgId(String ebgId) {
        this.ebgId = ebgId;
    }
}
