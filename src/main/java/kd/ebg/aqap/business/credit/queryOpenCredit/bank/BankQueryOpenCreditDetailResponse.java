/*
 * Wraps the result of an open credit detail query as a batch id, a document number and a list of
 * OpenCreditDetail rows. Because no constructor is declared, every field starts null.
 */
package kd.ebg.aqap.business.credit.queryOpenCredit.bank;

import java.util.List;

import kd.ebg.aqap.common.model.OpenCreditDetail;
import kd.ebg.egf.common.framework.bank.info.EBBankResponse;

public class BankQueryOpenCreditDetailResponse extends EBBankResponse {
    /**
     * 批次号
     */
    private String batchSeqId;
    /**
     * 单据号
     */
    private String batchBizNo;
    /**
     * 明细列表
     */
    private List<OpenCreditDetail> details;

    public String getBatchSeqId() {
        return batchSeqId;
    }

    public void setBatchSeqId(String batchSeqId) {
        this.batchSeqId = batchSeqId;
    }

    public String getBatchBizNo() {
        return batchBizNo;
    }

    public void setBatchBizNo(String batchBizNo) {
        this.batchBizNo = batchBizNo;
    }

    /**
     * Returns the stored list reference, which is null if setDetails was never called, so callers
     * must check it before iterating.
     */
    public List<OpenCreditDetail> getDetails() {
        return details;
    }

    public void setDetails(List<OpenCreditDetail> details) {
        this.details = details;
    }
}
