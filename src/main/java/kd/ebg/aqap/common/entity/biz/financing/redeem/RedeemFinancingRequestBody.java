/*
 * Holds a single batch identifier and the list of redemption details that belong to it.
 */
package kd.ebg.aqap.common.entity.biz.financing.redeem;

import java.util.ArrayList;
import java.util.List;

public class RedeemFinancingRequestBody {

    private String batchSeqId;

    /**
     * Starts as an empty ArrayList, so getDetails returns a usable list from construction and
     * callers can add to it directly; it becomes null only if setDetails is passed null.
     */
    private List<RedeemFinancingRequestDetail> details = new ArrayList<>();

    public String getBatchSeqId() {
        return batchSeqId;
    }

    public void setBatchSeqId(String batchSeqId) {
        this.batchSeqId = batchSeqId;
    }

    public List<RedeemFinancingRequestDetail> getDetails() {
        return details;
    }

    public void setDetails(List<RedeemFinancingRequestDetail> details) {
        this.details = details;
    }
}
