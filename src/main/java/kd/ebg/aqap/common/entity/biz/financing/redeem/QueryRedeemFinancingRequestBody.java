/*
 * Names the redeem batch to query by batchSeqId alone; the field stays null until set.
 */
package kd.ebg.aqap.common.entity.biz.financing.redeem;

public class QueryRedeemFinancingRequestBody {

    private String batchSeqId;

    public String getBatchSeqId() {
        return batchSeqId;
    }

    public void setBatchSeqId(String batchSeqId) {
        this.batchSeqId = batchSeqId;
    }
}
