/*
 * Bank response for open-credit services, extending EBBankResponse with the batch identifiers and
 * the detail list.
 */
package kd.ebg.aqap.business.credit.openCredit.bank;

import java.util.List;

import kd.ebg.aqap.common.model.OpenCreditDetail;
import kd.ebg.egf.common.framework.bank.info.EBBankResponse;

public class BankOpenCreditDetailResponse extends EBBankResponse {
    private String batchSeqId;
    /**
     * 批次业务关联号
     */
    private String batchBizNo;
    private List<OpenCreditDetail> details;

    /**
     * The only constructor takes the detail list, so a caller must supply one (possibly null) when
     * creating a response; the batch fields stay null until their setters run.
     */
    public BankOpenCreditDetailResponse(List<OpenCreditDetail> details) {
        this.details = details;
    }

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

    public List<OpenCreditDetail> getDetails() {
        return details;
    }

    public void setDetails(List<OpenCreditDetail> details) {
        this.details = details;
    }
}
