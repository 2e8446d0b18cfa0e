/*
 * Holds one page of Credit records from a bank credit query together with its paging state: the
 * batch id, the total count across all pages, the continue flag and the current page number. A
 * caller reads keepFlag to decide whether another page must be requested.
 */
package kd.ebg.aqap.business.credit.queryCredit.bank;

import java.util.List;

import kd.ebg.aqap.common.entity.biz.credit.Credit;
import kd.ebg.egf.common.framework.bank.info.EBBankResponse;

public class BankQueryCreditDetailResponse extends EBBankResponse {

    private List<Credit> credits;
    /**
     *批次号
     */
    private String batchSeqId;
    /**
     * 此批次，所有页总笔数
     */
    private int pagesTotalCount;
    /**
     * 继续查询标志
     * 0：最后一页
     * 1+：还有下页，发送下次查询
     */
    private String keepFlag;
    /**
     * 当前页号
     */
    private int pageNum;

    /**
     * Only the credit list is taken here, so batchSeqId and keepFlag stay null and both counters
     * stay 0 until their setters run.
     */
    public BankQueryCreditDetailResponse(List<Credit> credits) {
        this.credits = credits;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this response's contents.
     */
    public List<Credit> getCredits() {
        return credits;
    }

    public void setCredits(List<Credit> credits) {
        this.credits = credits;
    }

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

    public String getKeepFlag() {
        return keepFlag;
    }

    public void setKeepFlag(String keepFlag) {
        this.keepFlag = keepFlag;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }
}
