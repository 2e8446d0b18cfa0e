/*
 * Batch envelope for opening credits: two batch identifiers, a declared count and the list of
 * OpenCreditRequestDetail lines.
 */
package kd.ebg.aqap.common.entity.biz.credit.openCredit;

import java.util.List;

public class OpenCreditRequestBody {

    private String batchSeqId;

    private String batchBizNo;

    /**
     * Set independently of details: nothing here keeps it equal to details.size(), and it reads 0
     * until set.
     */
    private int totalCount;

    /**
     * Starts null, unlike the pre-filled lists in the financing bodies, so getDetails can return
     * null on an untouched body.
     */
    private List<OpenCreditRequestDetail> details;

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

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<OpenCreditRequestDetail> getDetails() {
        return details;
    }

    public void setDetails(List<OpenCreditRequestDetail> details) {
        this.details = details;
    }
}
