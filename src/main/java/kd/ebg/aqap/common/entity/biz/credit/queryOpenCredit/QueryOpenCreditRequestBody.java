/*
 * Names the batch to look up by batchSeqId and holds forceQuery. forceQuery is text rather than a
 * boolean, so any value, including null, is simply stored as given.
 */
package kd.ebg.aqap.common.entity.biz.credit.queryOpenCredit;

public class QueryOpenCreditRequestBody {

    private String batchSeqId;

    /**
     * "1": 强制向银行查询
     */
    private String forceQuery;

    public String getBatchSeqId() {
        return batchSeqId;
    }

    public void setBatchSeqId(String batchSeqId) {
        this.batchSeqId = batchSeqId;
    }

    public String getForceQuery() {
        return forceQuery;
    }

    public void setForceQuery(String forceQuery) {
        this.forceQuery = forceQuery;
    }
}
