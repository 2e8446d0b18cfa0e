/*
 * Holds a buy batch: its batchSeqId plus its detail lines.
 */
package kd.ebg.aqap.common.entity.biz.financing.buy;

import java.util.ArrayList;
import java.util.List;

public class BuyFinancingRequestBody {

    private String batchSeqId;

    /**
     * Pre-filled with an empty list, so callers can add lines straight through getDetails. Calling
     * setDetails(null) undoes this and makes getDetails return null.
     */
    private List<BuyFinancingRequestDetail> details = new ArrayList<>();

    public String getBatchSeqId() {
        return batchSeqId;
    }

    public void setBatchSeqId(String batchSeqId) {
        this.batchSeqId = batchSeqId;
    }

    public List<BuyFinancingRequestDetail> getDetails() {
        return details;
    }

    public void setDetails(List<BuyFinancingRequestDetail> details) {
        this.details = details;
    }
}
