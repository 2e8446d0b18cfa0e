/*
 * Same shape as CurrentAndFixedRequestBody, but its details are WithdrawFromNAccReqDetail, so each
 * line carries notifyId on top of the inherited account and amount fields. The list starts null.
 */
package kd.ebg.aqap.common.entity.biz.curandfixed.exifaze.withdraw;

import java.util.List;

public class CurrentAndFixedReqBody {

    private String batchSeqId;

    private List<WithdrawFromNAccReqDetail> details;

    public String getBatchSeqId() {
        return batchSeqId;
    }

    public void setBatchSeqId(String batchSeqId) {
        this.batchSeqId = batchSeqId;
    }

    public List<WithdrawFromNAccReqDetail> getDetails() {
        return details;
    }

    public void setDetails(List<WithdrawFromNAccReqDetail> details) {
        this.details = details;
    }
}
