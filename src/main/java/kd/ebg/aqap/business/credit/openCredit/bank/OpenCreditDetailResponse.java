/*
 * Plain holder for one open-credit detail result. It has getters and setters for identifiers,
 * credit number and status, platform and bank status and messages, and serial and reference
 * values.
 */
package kd.ebg.aqap.business.credit.openCredit.bank;

/**
 * Has only the default constructor and no behaviour beyond plain accessors, so every field starts
 * null and callers fill in what they need.
 */
public class OpenCreditDetailResponse {

    private String detailSeqID;

    private String detailBizNo;

    private String creditNo;

    /**
     * Three separate statuses are kept: creditStatus, ebStatus and bankStatus, each a free String
     * with no mapping or check between them in this class.
     */
    private String creditStatus;

    private String ebSeqID;

    private String ebStatus;

    /**
     * ebStatusMsg and bankMsg pair with ebStatus and bankStatus by name; nothing here enforces
     * that they are set together.
     */
    private String ebStatusMsg;

    private String bankStatus;

    private String bankMsg;

    /**
     * flowSerialNo is kept apart from rqstSerialNo and rspSerialNo below; each setter replaces
     * only its own field.
     */
    private String flowSerialNo;

    // 上送财资统一报文头中的流水号
    private String rqstSerialNo;

    // 接收银行回传的财资统一报文头中的流水号
    private String rspSerialNo;

    // 记录上送银行和接收银行的时间
    private String bankRefDate;

    // 记录上送银行和接收银行的流水号
    private String bankRefKey;


    /**
     * Accessors return and assign the fields directly, with no trimming, copying or null checks.
     */
    public String getDetailSeqID() {
        return detailSeqID;
    }

    public void setDetailSeqID(String detailSeqID) {
        this.detailSeqID = detailSeqID;
    }

    public String getDetailBizNo() {
        return detailBizNo;
    }

    public void setDetailBizNo(String detailBizNo) {
        this.detailBizNo = detailBizNo;
    }

    public String getCreditNo() {
        return creditNo;
    }

    public void setCreditNo(String creditNo) {
        this.creditNo = creditNo;
    }

    public String getCreditStatus() {
        return creditStatus;
    }

    public void setCreditStatus(String creditStatus) {
        this.creditStatus = creditStatus;
    }

    public String getEbSeqID() {
        return ebSeqID;
    }

    public void setEbSeqID(String ebSeqID) {
        this.ebSeqID = ebSeqID;
    }

    public String getEbStatus() {
        return ebStatus;
    }

    public void setEbStatus(String ebStatus) {
        this.ebStatus = ebStatus;
    }

    public String getEbStatusMsg() {
        return ebStatusMsg;
    }

    public void setEbStatusMsg(String ebStatusMsg) {
        this.ebStatusMsg = ebStatusMsg;
    }

    public String getBankStatus() {
        return bankStatus;
    }

    public void setBankStatus(String bankStatus) {
        this.bankStatus = bankStatus;
    }

    public String getBankMsg() {
        return bankMsg;
    }

    public void setBankMsg(String bankMsg) {
        this.bankMsg = bankMsg;
    }

    public String getFlowSerialNo() {
        return flowSerialNo;
    }

    public void setFlowSerialNo(String flowSerialNo) {
        this.flowSerialNo = flowSerialNo;
    }

    public String getRqstSerialNo() {
        return rqstSerialNo;
    }

    public void setRqstSerialNo(String rqstSerialNo) {
        this.rqstSerialNo = rqstSerialNo;
    }

    public String getRspSerialNo() {
        return rspSerialNo;
    }

    public void setRspSerialNo(String rspSerialNo) {
        this.rspSerialNo = rspSerialNo;
    }

    public String getBankRefDate() {
        return bankRefDate;
    }

    public void setBankRefDate(String bankRefDate) {
        this.bankRefDate = bankRefDate;
    }

    public String getBankRefKey() {
        return bankRefKey;
    }

    public void setBankRefKey(String bankRefKey) {
        this.bankRefKey = bankRefKey;
    }
}
