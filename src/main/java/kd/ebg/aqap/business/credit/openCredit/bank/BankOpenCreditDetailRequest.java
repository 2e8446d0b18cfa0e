/*
 * Carries one batch of open-credit details to a bank service. It adds batch identifiers, totals
 * and a force-query flag to the fields inherited from BankRequest.
 */
package kd.ebg.aqap.business.credit.openCredit.bank;

import java.util.List;

import kd.ebg.aqap.common.model.OpenCreditDetail;
import kd.ebg.egf.common.framework.bank.info.BankRequest;

public class BankOpenCreditDetailRequest extends BankRequest {

    private String bankBatchSeqID;

    private String batchSeqId;

    private String batchBizNo;

    /**
     * Held as a plain int, so it is zero until set; nothing here checks it against the size of
     * details.
     */
    private int totalCount;

    /**
     * Kept as a String rather than a number, so callers format and parse the amount themselves.
     */
    private String totalAmount;

    private List<OpenCreditDetail> details;

    /**
     * A String flag, not a boolean; its accepted values are not checked here.
     */
    private String forceQuery;

    public String getForceQuery() {
        return forceQuery;
    }

    public void setForceQuery(String forceQuery) {
        this.forceQuery = forceQuery;
    }

    public String getBankBatchSeqID() {
        return bankBatchSeqID;
    }

    public void setBankBatchSeqID(String bankBatchSeqID) {
        this.bankBatchSeqID = bankBatchSeqID;
    }

    public String getBatchSeqId() {
        return batchSeqId;
    }

    public void setBatchSeqId(String batchSeqId) {
        this.batchSeqId = batchSeqId;
    }

    public String getBatchBizNo() {
        return batchBizNo;
    }

    public void setBatchBizNo(String batchBizNo) {
        this.batchBizNo = batchBizNo;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public List<OpenCreditDetail> getDetails() {
        return details;
    }

    public void setDetails(List<OpenCreditDetail> details) {
        this.details = details;
    }
}
