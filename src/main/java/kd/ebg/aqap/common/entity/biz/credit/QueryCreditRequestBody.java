/*
 * Search criteria for a credit query: credit number, applicant credit number, batch sequence ID, a
 * yyyyMMdd date range and a page number.
 */
package kd.ebg.aqap.common.entity.biz.credit;

public class QueryCreditRequestBody {

    private String creditNo;

    private String applicantCreditNum;

    /**
     * Held alongside the two credit numbers; nothing here requires any one of them to be set.
     */
    private String batchSeqId;

    /**
     * yyyyMMdd
     */
    private String startDate;

    /**
     * yyyyMMdd
     */
    private String endDate;

    /**
     * Primitive int, so it is 0 when never set; whether pages count from 0 or 1 is not decided
     * here.
     */
    private int pageNum;

    public String getCreditNo() {
        return creditNo;
    }

    public void setCreditNo(String creditNo) {
        this.creditNo = creditNo;
    }

    public String getApplicantCreditNum() {
        return applicantCreditNum;
    }

    public void setApplicantCreditNum(String applicantCreditNum) {
        this.applicantCreditNum = applicantCreditNum;
    }

    public String getBatchSeqId() {
        return batchSeqId;
    }

    public void setBatchSeqId(String batchSeqId) {
        this.batchSeqId = batchSeqId;
    }

    public String getStartDate() {
        return startDate;
    }

    /**
     * Stored as given; the yyyyMMdd format noted on the field is not checked.
     */
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }
}
