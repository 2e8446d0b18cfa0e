/*
 * Holds just the batch id that an overseas payment query asks about.
 */
package kd.ebg.aqap.common.entity.biz.querypay;

public class QueryOverseaPayRequestBody {

    private String batchSeqId;

    public String getBatchSeqId() {
        return batchSeqId;
    }

    public void setBatchSeqId(String batchSeqId) {
        this.batchSeqId = batchSeqId;
    }

}
