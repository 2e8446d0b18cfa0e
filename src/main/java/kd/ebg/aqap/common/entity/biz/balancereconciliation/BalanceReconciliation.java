/*
 * One account's monthly balance reconciliation record: account, currency, month and balance, and a
 * check status. It also holds a numeric handle status, a status with display name, the bank's
 * status and message, and error text.
 */
package kd.ebg.aqap.common.entity.biz.balancereconciliation;

public class BalanceReconciliation {

    private String accNo;

    private String currency;

    private String month;

    /**
     * A string here, unlike the BigDecimal in Balance, so no numeric parsing happens in this type.
     */
    private String balance;

    private String checkStatus;

    /**
     * Primitive int, so it reads 0 when never set.
     */
    private int handleStatus;

    /**
     * status and statusName are set separately; nothing keeps the name in step with the code.
     */
    private String status;

    private String statusName;

    /**
     * The bank's own status and message sit apart from status, so both can be carried together.
     */
    private String bankStatus;

    private String bankStatusMsg;

    /**
     * Error text for this record alone.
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

    public String getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
    }

    public int getHandleStatus() {
        return handleStatus;
    }

    public void setHandleStatus(int handleStatus) {
        this.handleStatus = handleStatus;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getBankStatus() {
        return bankStatus;
    }

    public void setBankStatus(String bankStatus) {
        this.bankStatus = bankStatus;
    }

    public String getBankStatusMsg() {
        return bankStatusMsg;
    }

    public void setBankStatusMsg(String bankStatusMsg) {
        this.bankStatusMsg = bankStatusMsg;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
