/*
 * Reports a query result for one link-pay line: its sequence and business numbers, a status with
 * its message, and a nested list of LinkPayDetail records.
 */
package kd.ebg.aqap.common.entity.biz.querylinkpay;

import java.util.List;
import kd.ebg.aqap.common.entity.biz.linkpay.LinkPayDetail;

public class QueryLinkPayDetail {

    private String detailSeqID;

    private String detailBizNo;

    private String status;

    private String statusMsg;

    /**
     * A line can carry several LinkPayDetail entries. Each has its own ebStatus fields apart from
     * the status here, and the list is null until set.
     */
    private List<LinkPayDetail> details;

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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public List<LinkPayDetail> getDetails() {
        return details;
    }

    public void setDetails(List<LinkPayDetail> details) {
        this.details = details;
    }

}
