/*
 * One monthly balance statement for an account: currency, month and balance, a flag and handle
 * status as ints, a file path, a statement number, three reserved strings and error text.
 */
package kd.ebg.aqap.common.entity.biz.balancereconciliation;

public class BalanceStatement {

    private String accNo;

    private String currency;

    private String month;

    /**
     * Balance as a string; no numeric parsing happens here.
     */
    private String balance;

    /**
     * Primitive int, like handleStatus, so it reads 0 when never set. Neither meaning is fixed in
     * this type.
     */
    private int flag;

    /**
     * Path held as text; nothing here checks that a file exists there.
     */
    private String filePath;

    private int handleStatus;

    private String statementNo;

    /**
     * The reserved fields are free strings with no meaning assigned in this type.
     */
    private String reserved1;

    private String reserved2;

    private String reserved3;

    /**
     * Error text for this statement alone.
     */
    private String error;

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getHandleStatus() {
        return handleStatus;
    }

    public void setHandleStatus(int handleStatus) {
        this.handleStatus = handleStatus;
    }

    public String getStatementNo() {
        return statementNo;
    }

    public void setStatementNo(String statementNo) {
        this.statementNo = statementNo;
    }

    public String getReserved1() {
        return reserved1;
    }

    public void setReserved1(String reserved1) {
        this.reserved1 = reserved1;
    }

    public String getReserved2() {
        return reserved2;
    }

    public void setReserved2(String reserved2) {
        this.reserved2 = reserved2;
    }

    public String getReserved3() {
        return reserved3;
    }

    public void setReserved3(String reserved3) {
        this.reserved3 = reserved3;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
