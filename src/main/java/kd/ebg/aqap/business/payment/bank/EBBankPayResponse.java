/*
 * Plugin reply for one bank batch: the header, the batch sequence ID and the payments, which carry
 * the bank status back.
 */
package kd.ebg.aqap.business.payment.bank;

import java.util.List;

import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.info.BankHeader;

/**
 * 银行插件对一个银行批次付款的应答, 付款带回银行状态
 */
public class EBBankPayResponse {

    private BankHeader header;

    private String bankBatchSeqID;

    private List<PaymentInfo> paymentInfos;

    /**
     * Leaves every field null, so the response is filled through the setters.
     */
    public EBBankPayResponse() {
    }

    /**
     * The argument order differs from the field order: header, then payments, then batch ID.
     */
    public EBBankPayResponse(BankHeader header, List<PaymentInfo> paymentInfos, String bankBatchSeqID) {
        this.header = header;
        this.paymentInfos = paymentInfos;
        this.bankBatchSeqID = bankBatchSeqID;
    }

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

    public List<PaymentInfo> getPaymentInfos() {
        return paymentInfos;
    }

    public void setPaymentInfos(List<PaymentInfo> paymentInfos) {
        this.paymentInfos = paymentInfos;
    }
}
