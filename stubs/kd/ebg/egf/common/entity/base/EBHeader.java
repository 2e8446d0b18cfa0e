/*
 * Stand-in for the gateway framework (kd.ebg.egf): the header of a request from the ERP.
 */
package kd.ebg.egf.common.entity.base;

public class EBHeader {

    private String customId;

    private String subBizType;

    private String currency;

    private String bizType;

    private String logBizSeqID;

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

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setLogBizSeqID(String logBizSeqID) {
        this.logBizSeqID = logBizSeqID;
    }
}
