/*
 * Holds the filters and paging for a product query: bank login and version ids, a product code, a
 * from-bank switch, and a page number and size.
 */
package kd.ebg.aqap.common.entity.biz.financing.query;

public class QueryFinancingRequestBody {

    private String bankLoginID;

    private String bankVersionID;

    /**
     * A primitive boolean, so an unset request reads false and cannot be told apart from one that
     * explicitly says false.
     */
    private boolean queryFromBank;

    private String productCode;

    /**
     * pageNum and pageSize are ints that read 0 until set. Nothing here rejects zero or negative
     * values or fixes whether pages start at 0 or 1.
     */
    private int pageNum;

    private int pageSize;

    public String getBankLoginID() {
        return bankLoginID;
    }

    public void setBankLoginID(String bankLoginID) {
        this.bankLoginID = bankLoginID;
    }

    public String getBankVersionID() {
        return bankVersionID;
    }

    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }

    public boolean isQueryFromBank() {
        return queryFromBank;
    }

    public void setQueryFromBank(boolean queryFromBank) {
        this.queryFromBank = queryFromBank;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
