/*
 * CAFUtil.async fills this from one batch: the records plus the batch ID they were grouped by.
 */
package kd.ebg.aqap.business.currentandfixed.bank;

import java.util.List;

import kd.ebg.aqap.common.model.CurAndFixedInfo;
import kd.ebg.egf.common.framework.bank.info.BankRequest;

/**
 * 定活互转的银行请求: 一个批次的定活记录
 */
public class BankCurAndFixedRequest extends BankRequest {

    private List<CurAndFixedInfo> cafInfos;

    /**
     * Equals the batchSeqId of every record in cafInfos, since packageCaf groups by that field.
     */
    private String batchSeqId;

    public List<CurAndFixedInfo> getCafInfos() {
        return cafInfos;
    }

    public void setCafInfos(List<CurAndFixedInfo> cafInfos) {
        this.cafInfos = cafInfos;
    }

    public String getBatchSeqId() {
        return batchSeqId;
    }

    public void setBatchSeqId(String batchSeqId) {
        this.batchSeqId = batchSeqId;
    }
}
