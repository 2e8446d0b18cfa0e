/*
 * A mutable data holder for one account's balance statement of one month: account, currency,
 * balance, file and statement references, and a set of status fields. It holds getters and setters
 * only. No method checks or derives any value, so related fields are not kept in step by this
 * class.
 */
package kd.ebg.aqap.common.model;

import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * 余额对账单明细：账号在一个月份的月末余额及其反馈状态
 */
public class BalanceReconciliationDetail {

    /**
     * The id is boxed, so it is null until assigned, while the int fields start at 0.
     */
    private Long id;

    private String customID;

    private String bankVersionID;

    private String bankLoginID;

    private String accNo;

    private String currency;

    private LocalDate syncDate;

    /**
     * The month is kept as free text; nothing here checks its format.
     */
    private String month;

    /**
     * The balance is kept as text, so this class does no rounding and callers must parse it to
     * compare amounts.
     */
    private String balance;

    private String flag;

    private String filePath;

    private String statementNo;

    private String reserved1;

    private String reserved2;

    private String reserved3;

    private String handleStatus;

    private String checkStatus;

    /**
     * The numeric status sits beside the text status and statusName. Each setter changes only its
     * own field, so a caller that changes one must set the others too.
     */
    private int statusId;

    private String status;

    private String statusName;

    private String bankStatus;

    private String bankStatusMsg;

    /**
     * The handle count starts at 0 and changes only through its setter.
     */
    private int handleNum;

    /**
     * The query count likewise starts at 0 and is changed only by callers.
     */
    private int queryNum;

    private LocalDateTime updateTime;

    /**
     * Each accessor only reads or writes the field of the same name, with no checks.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public String getBankVersionID() {
        return bankVersionID;
    }

    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }

    public String getBankLoginID() {
        return bankLoginID;
    }

    public void setBankLoginID(String bankLoginID) {
        this.bankLoginID = bankLoginID;
    }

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

    public LocalDate getSyncDate() {
        return syncDate;
    }

    public void setSyncDate(LocalDate syncDate) {
        this.syncDate = syncDate;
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

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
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

    public String getHandleStatus() {
        return handleStatus;
    }

    public void setHandleStatus(String handleStatus) {
        this.handleStatus = handleStatus;
    }

    public String getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
    }

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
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

    public int getHandleNum() {
        return handleNum;
    }

    public void setHandleNum(int handleNum) {
        this.handleNum = handleNum;
    }

    public int getQueryNum() {
        return queryNum;
    }

    public void setQueryNum(int queryNum) {
        this.queryNum = queryNum;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }
}
