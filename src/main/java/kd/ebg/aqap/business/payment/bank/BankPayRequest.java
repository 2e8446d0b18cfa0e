/*
 * Mutable carrier for one bank batch sent to a plugin: the bank header, the batch sequence ID,
 * count and amount totals, and the payments themselves.
 */
package kd.ebg.aqap.business.payment.bank;

import java.math.BigDecimal;
import java.util.List;

import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.info.BankHeader;

/**
 * 发往银行插件的一个银行批次的付款
 */
public class BankPayRequest {

    private BankHeader header;

    private String bankBatchSeqID;

    /**
     * Set by the caller and not tied to paymentInfos, so keep both in step when the list changes.
     */
    private int totalCount;

    /**
     * Can be derived from paymentInfos with PaymentAmountUtils.getTotalAmount, which returns 0.00
     * for an empty list.
     */
    private BigDecimal totalAmount;

    private List<PaymentInfo> paymentInfos;

    public BankHeader getHeader() {
        return header;
    }

    public void setHeader(BankHeader header) {
        this.header = header;
    }

    public String getBankBatchSeqID() {
        return bankBatchSeqID;
    }

    public void setBankBatchSeqID(String bankBatchSeqID) {
        this.bankBatchSeqID = bankBatchSeqID;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public List<PaymentInfo> getPaymentInfos() {
        return paymentInfos;
    }

    public void setPaymentInfos(List<PaymentInfo> paymentInfos) {
        this.paymentInfos = paymentInfos;
    }
}
