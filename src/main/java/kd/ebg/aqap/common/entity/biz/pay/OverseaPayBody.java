/*
 * Describes an overseas payment batch, and it serves as both the request body and the query
 * response body. The shape matches PayBody, except that its details are typed as OverseaPayDetail,
 * so the overseas-specific fields can be read without a cast.
 */
package kd.ebg.aqap.common.entity.biz.pay;

import java.util.List;

public class OverseaPayBody {

    private String batchSeqID;

    private String extData;

    private Boolean batchRollBack;

    /**
     * No default value, so this stays null until it is set.
     */
    private List<OverseaPayDetail> details;

    private String batchBizNo;

    /**
     * Amount kept as text; nothing checks it against the detail lines.
     */
    private String totalAmount;

    /**
     * A primitive int, so an unset count reads as 0 rather than null; nothing compares it with the
     * size of details.
     */
    private int totalCount;

    private String feeType;

    private String thirdAccNo;

    private String verifyField;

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

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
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


    /**
     * Boolean.TRUE.equals turns a null flag into false instead of throwing on unboxing. Only an
     * explicit TRUE gives true.
     */
    public boolean isBatchRollBack() {
        return Boolean.TRUE.equals(batchRollBack);
    }

}
