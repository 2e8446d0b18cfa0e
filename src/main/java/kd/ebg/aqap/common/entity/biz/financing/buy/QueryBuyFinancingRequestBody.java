/*
 * Identifies the batch to query by batchSeqId alone, which stays null until set.
 */
package kd.ebg.aqap.common.entity.biz.financing.buy;

public class QueryBuyFinancingRequestBody {

    private String batchSeqId;

    public String getBatchSeqId() {
        return batchSeqId;
    }

    public void setBatchSeqId(String batchSeqId) {
        this.batchSeqId = batchSeqId;
    }
}
