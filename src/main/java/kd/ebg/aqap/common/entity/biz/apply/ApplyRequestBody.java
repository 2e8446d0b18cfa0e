/*
 * Data carried by an apply request: customer, bank version, and the account's number, name and
 * currency. It also carries funKey, uscCode, enterpriseCode and a repeat flag. Fields are plain
 * values with no checks, and all but repeatApply may be null.
 */
package kd.ebg.aqap.common.entity.biz.apply;

public class ApplyRequestBody {

    private String customID;

    private String bankVersionID;

    private String accNo;

    private String accName;

    private String currency;

    private String funKey;

    private String uscCode;

    private String enterpriseCode;

    /**
     * Primitive boolean, so it is false when never set. Its getter is named getRepeatApply rather
     * than isRepeatApply.
     */
    private boolean repeatApply;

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

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getAccName() {
        return accName;
    }

    public void setAccName(String accName) {
        this.accName = accName;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getFunKey() {
        return funKey;
    }

    public void setFunKey(String funKey) {
        this.funKey = funKey;
    }

    public String getUscCode() {
        return uscCode;
    }

    public void setUscCode(String uscCode) {
        this.uscCode = uscCode;
    }

    public String getEnterpriseCode() {
        return enterpriseCode;
    }

    public void setEnterpriseCode(String enterpriseCode) {
        this.enterpriseCode = enterpriseCode;
    }

    public boolean getRepeatApply() {
        return repeatApply;
    }

    public void setRepeatApply(boolean repeatApply) {
        this.repeatApply = repeatApply;
    }
}
