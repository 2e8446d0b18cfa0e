package kd.ebg.aqap.common.entity.biz.pay;

import java.util.List;

public class OverseaPayBody {

    private String batchSeqID;

    private String extData;

    private Boolean batchRollBack;

    private List<OverseaPayDetail> details;

    public String getBatchSeqID() {
        return batchSeqID;
    }

    public void setBatchSeqID(String batchSeqID) {
        this.batchSeqID = batchSeqID;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public Boolean getBatchRollBack() {
        return batchRollBack;
    }

    public void setBatchRollBack(Boolean batchRollBack) {
        this.batchRollBack = batchRollBack;
    }

    public List<OverseaPayDetail> getDetails() {
        return details;
    }

    public void setDetails(List<OverseaPayDetail> details) {
        this.details = details;
    }


    public boolean isBatchRollBack() {
        return Boolean.TRUE.equals(batchRollBack);
    }

}
