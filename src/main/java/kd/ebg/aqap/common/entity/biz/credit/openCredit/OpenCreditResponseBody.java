/*
 * Batch-level reply to an opening request. It echoes the two batch identifiers and lists per-line
 * results as OpenCreditDetailResponse objects imported from the business package.
 */
package kd.ebg.aqap.common.entity.biz.credit.openCredit;

import java.util.List;
import kd.ebg.aqap.business.credit.openCredit.bank.OpenCreditDetailResponse;

public class OpenCreditResponseBody {

    /**
     * Bean tooling names this property batchSeqID, with a capital D, which differs from batchSeqId
     * on OpenCreditRequestBody.
     */
    private String batchSeqID;

    private String batchBizNo;

    private List<OpenCreditDetailResponse> details;

    public String getBatchSeqID() {
        return batchSeqID;
    }

    public void setBatchSeqID(String batchSeqID) {
        this.batchSeqID = batchSeqID;
    }

    public String getBatchBizNo() {
        return batchBizNo;
    }

    public void setBatchBizNo(String batchBizNo) {
        this.batchBizNo = batchBizNo;
    }

    public List<OpenCreditDetailResponse> getDetails() {
        return details;
    }

    public void setDetails(List<OpenCreditDetailResponse> details) {
        this.details = details;
    }
}
