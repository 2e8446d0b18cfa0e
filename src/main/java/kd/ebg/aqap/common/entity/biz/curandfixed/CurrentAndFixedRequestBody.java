/*
 * Groups a batch of CurAndFixedReqDetail lines under one batchSeqId. It has no declared count
 * field, so the batch size is details.size(), and the list starts null.
 */
package kd.ebg.aqap.common.entity.biz.curandfixed;

import java.util.List;

public class CurrentAndFixedRequestBody {

    private String batchSeqId;

    private List<CurAndFixedReqDetail> details;

    public String getBatchSeqId() {
        return batchSeqId;
    }

    public void setBatchSeqId(String batchSeqId) {
        this.batchSeqId = batchSeqId;
    }

    public List<CurAndFixedReqDetail> getDetails() {
        return details;
    }

    public void setDetails(List<CurAndFixedReqDetail> details) {
        this.details = details;
    }
}
