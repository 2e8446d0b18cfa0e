/*
 * Describes a link-pay batch: its identifiers, its declared count and total, the fee type, a
 * parent account with up to five child accounts, a rollback flag and the detail lines. Fields are
 * stored as given, with no checks between them.
 */
package kd.ebg.aqap.common.entity.biz.linkpay;

import java.util.List;

public class LinkPayRequestBody {

    private String batchSeqID;

    private String batchBizNo;

    /**
     * Stored as a String, unlike the int totalCount in PayBody. Nothing compares it with
     * details.size(), so a body that declares "3" and holds 2 details is accepted here.
     */
    private String totalCount;

    /**
     * Text amount that is not checked against the sum of the detail amounts.
     */
    private String totalAmount;

    private String feeType;

    private String extData;

    private String parentAcnt;

    /**
     * Child accounts sit in five fixed slots, childAcnt1 through childAcnt5, rather than a list. A
     * sixth would need a new field, and empty slots are just null.
     */
    private String childAcnt1;

    private String childAcnt2;

    private String childAcnt3;

    private String childAcnt4;

    private String childAcnt5;

    /**
     * Nullable; read it through isBatchRollBack when a plain boolean is needed, because unboxing
     * getBatchRollBack's null result would throw.
     */
    private Boolean batchRollBack;

    /**
     * No default value, so getDetails returns null until setDetails is called. Redeem-financing
     * bodies differ here, since they start with an empty list.
     */
    private List<LinkPayDetail> details;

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

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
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

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public String getParentAcnt() {
        return parentAcnt;
    }

    public void setParentAcnt(String parentAcnt) {
        this.parentAcnt = parentAcnt;
    }

    public String getChildAcnt1() {
        return childAcnt1;
    }

    public void setChildAcnt1(String childAcnt1) {
        this.childAcnt1 = childAcnt1;
    }

    public String getChildAcnt2() {
        return childAcnt2;
    }

    public void setChildAcnt2(String childAcnt2) {
        this.childAcnt2 = childAcnt2;
    }

    public String getChildAcnt3() {
        return childAcnt3;
    }

    public void setChildAcnt3(String childAcnt3) {
        this.childAcnt3 = childAcnt3;
    }

    public String getChildAcnt4() {
        return childAcnt4;
    }

    public void setChildAcnt4(String childAcnt4) {
        this.childAcnt4 = childAcnt4;
    }

    public String getChildAcnt5() {
        return childAcnt5;
    }

    public void setChildAcnt5(String childAcnt5) {
        this.childAcnt5 = childAcnt5;
    }

    public Boolean getBatchRollBack() {
        return batchRollBack;
    }

    public void setBatchRollBack(Boolean batchRollBack) {
        this.batchRollBack = batchRollBack;
    }

    public List<LinkPayDetail> getDetails() {
        return details;
    }

    public void setDetails(List<LinkPayDetail> details) {
        this.details = details;
    }


    /**
     * Maps null and FALSE to false; only an explicit TRUE gives true.
     */
    public boolean isBatchRollBack() {
        return Boolean.TRUE.equals(batchRollBack);
    }

}
