/*
 * Echoes batchSeqId and lists BuyFinancingResponseDetail lines.
 */
package kd.ebg.aqap.common.entity.biz.financing.buy;

import java.util.ArrayList;
import java.util.List;

/**
 * 申购、赎回及其查询的响应体
 */
public class BuyFinancingResponseBody {

    private String batchSeqId;

    /**
     * Starts as an empty list, so an untouched body yields no lines rather than null, unless
     * setDetails(null) replaces it.
     */
    private List<BuyFinancingResponseDetail> details = new ArrayList<>();

    public String getBatchSeqId() {
        return batchSeqId;
    }

    public void setBatchSeqId(String batchSeqId) {
        this.batchSeqId = batchSeqId;
    }

    public List<BuyFinancingResponseDetail> getDetails() {
        return details;
    }

    public void setDetails(List<BuyFinancingResponseDetail> details) {
        this.details = details;
    }
}
