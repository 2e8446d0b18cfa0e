/*
 * Describes a domestic payment batch, used as the request body and also as the body returned by
 * the pay query. Its batch-level identifiers, totals and flags are stored as given and not checked
 * against the detail lines.
 */
package kd.ebg.aqap.common.entity.biz.pay;

import java.util.List;

public class PayBody {

    private String batchSeqID;

    private String batchBizNo;

    private String totalAmount;

    private String feeType;

    private String thirdAccNo;

    private String verifyField;

    private String extData;

    /**
     * A primitive int that defaults to 0; nothing here compares it with details.size(). For
     * example, a count of 5 with 3 details is accepted.
     */
    private int totalCount;

    /**
     * Nullable, so code that needs a plain boolean should call isBatchRollBack instead of unboxing
     * getBatchRollBack.
     */
    private Boolean batchRollBack;

    /**
     * Typed as PayDetail, so it can also hold OverseaPayDetail instances; their extra fields need
     * a cast to read. The list is null until set.
     */
    private List<PayDetail> details;

    public String getBatchSeqID() {
        return batchSeqID;
    }

    public void setBatchSeqID(String batchSeqID) {
        this.batchSeqID = batchSeqID;
    }

    public String getBatchBizNo() {
        return batchBizNo;
    }

    public void setBatchBizNo(String batchBizNo) {
        this.batchBizNo = batchBizNo;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getFeeType() {
        return feeType;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }

    public String getThirdAccNo() {
        return thirdAccNo;
    }

    public void setThirdAccNo(String thirdAccNo) {
        this.thirdAccNo = thirdAccNo;
    }

    public String getVerifyField() {
        return verifyField;
    }

    public void setVerifyField(String verifyField) {
        this.verifyField = verifyField;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public Boolean getBatchRollBack() {
        return batchRollBack;
    }

    public void setBatchRollBack(Boolean batchRollBack) {
        this.batchRollBack = batchRollBack;
    }

    public List<PayDetail> getDetails() {
        return details;
    }

    public void setDetails(List<PayDetail> details) {
        this.details = details;
    }


    /**
     * Treats null the same as FALSE; only an explicit TRUE returns true.
     */
    public boolean isBatchRollBack() {
        return Boolean.TRUE.equals(batchRollBack);
    }

}
