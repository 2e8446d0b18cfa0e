/*
 * Holds one page of a credit query result: a batch id, the total page count, that page's Credit
 * records and two text flags. Plain accessors set and read each field with no checks.
 */
package kd.ebg.aqap.common.entity.biz.credit;

import java.util.List;

public class QueryCreditResponseBody {

    private String batchSeqId;

    /**
     * Stays 0 until set, so a zero can mean either no pages or a value that was never filled in.
     */
    private int pagesTotalCount;

    private List<Credit> credits;

    private String keepFlag;

    /**
     * Held as text while pagesTotalCount is an int, so comparing the current page with the total
     * needs a parse first.
     */
    private String pageNum;

    public String getBatchSeqId() {
        return batchSeqId;
    }

    public void setBatchSeqId(String batchSeqId) {
        this.batchSeqId = batchSeqId;
    }

    public int getPagesTotalCount() {
        return pagesTotalCount;
    }

    public void setPagesTotalCount(int pagesTotalCount) {
        this.pagesTotalCount = pagesTotalCount;
    }

    public List<Credit> getCredits() {
        return credits;
    }

    public void setCredits(List<Credit> credits) {
        this.credits = credits;
    }

    public String getKeepFlag() {
        return keepFlag;
    }

    public void setKeepFlag(String keepFlag) {
        this.keepFlag = keepFlag;
    }

    public String getPageNum() {
        return pageNum;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }
}
