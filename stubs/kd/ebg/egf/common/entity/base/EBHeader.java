/*
 * Stand-in for the gateway framework (kd.ebg.egf): the header of a request from the ERP.
 */
package kd.ebg.egf.common.entity.base;

public class EBHeader {

    private String customId;

    private String subBizType;

    private String currency;

    private String bizType;

    private String bankVersion;

    private long requestTime;

    private String logRequestSeqID;

    private String logBizSeqID;

    private String bizSeqID;

    private String clientName;

    private String clientVersion;

    private String requestSeqID;

    /**
     * JSON text, e.g. {"loggerBankNo":".."}.
     */
    private String extData;

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public String getSubBizType() {
        return subBizType;
    }

    public void setSubBizType(String subBizType) {
        this.subBizType = subBizType;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getBankVersion() {
        return bankVersion;
    }

    public void setBankVersion(String bankVersion) {
        this.bankVersion = bankVersion;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public String getLogRequestSeqID() {
        return logRequestSeqID;
    }

    public void setLogRequestSeqID(String logRequestSeqID) {
        this.logRequestSeqID = logRequestSeqID;
    }

    public void setLogBizSeqID(String logBizSeqID) {
        this.logBizSeqID = logBizSeqID;
    }

    public String getBizSeqID() {
        return bizSeqID;
    }

    public void setBizSeqID(String bizSeqID) {
        this.bizSeqID = bizSeqID;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getRequestSeqID() {
        return requestSeqID;
    }

    public void setRequestSeqID(String requestSeqID) {
        this.requestSeqID = requestSeqID;
    }

    public String getLogBizSeqID() {
        return logBizSeqID;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }
}
