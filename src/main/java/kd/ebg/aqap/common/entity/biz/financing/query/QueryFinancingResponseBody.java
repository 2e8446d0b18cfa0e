/*
 * Holds one page of FinancingProductDetail records together with its paging values.
 */
package kd.ebg.aqap.common.entity.biz.financing.query;

import java.util.ArrayList;
import java.util.List;

public class QueryFinancingResponseBody {

    /**
     * Starts empty, not null, so an untouched body reads as zero products.
     */
    private List<FinancingProductDetail> details = new ArrayList<>();

    /**
     * Set on its own: nothing here derives it from totalCount, pageSize and pageNum. The four
     * values agree only if the sender sets them that way.
     */
    private boolean lastPage;

    private int totalCount;

    private int pageSize;

    private int pageNum;

    public List<FinancingProductDetail> getDetails() {
        return details;
    }

    public void setDetails(List<FinancingProductDetail> details) {
        this.details = details;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }
}
