/*
 * Carries one bank account as listed in an account-sync response. It holds the customer and
 * account identifiers, the currency, the bank version and front-end login it belongs to, routing
 * codes and location, a receipt flag, and a per-account sync result. It is a plain mutable bean
 * with getters and setters only. No field is validated or defaulted, so unset strings stay null.
 */
package kd.ebg.aqap.common.entity.biz.syncaccount;

public class Account {

    private String customID;

    private String accNo;

    private String accName;

    /**
     * Currency is a plain string with no format check, so any code is kept exactly as given.
     */
    private String currency;

    private String bankVersionId;

    private String bankLoginId;

    private String bankLoginDesc;

    private String cnaps;

    private String swiftCode;

    private String province;

    private String city;

    private String country;

    /**
     * This is a primitive, so an account built without calling the setter reads as false, never
     * null.
     */
    private boolean hasReceipt;

    /**
     * syncStatus and syncStatusMsg are free-form strings, and nothing in this class restricts
     * their values or keeps them consistent with each other.
     */
    private String syncStatus;

    private String syncStatusMsg;

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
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

    public String getBankVersionId() {
        return bankVersionId;
    }

    public void setBankVersionId(String bankVersionId) {
        this.bankVersionId = bankVersionId;
    }

    public String getBankLoginId() {
        return bankLoginId;
    }

    public void setBankLoginId(String bankLoginId) {
        this.bankLoginId = bankLoginId;
    }

    public String getBankLoginDesc() {
        return bankLoginDesc;
    }

    public void setBankLoginDesc(String bankLoginDesc) {
        this.bankLoginDesc = bankLoginDesc;
    }

    public String getCnaps() {
        return cnaps;
    }

    public void setCnaps(String cnaps) {
        this.cnaps = cnaps;
    }

    public String getSwiftCode() {
        return swiftCode;
    }

    public void setSwiftCode(String swiftCode) {
        this.swiftCode = swiftCode;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Uses the get prefix rather than is, so bean-style introspection still exposes a boolean
     * property named hasReceipt.
     */
    public boolean getHasReceipt() {
        return hasReceipt;
    }

    public void setHasReceipt(boolean hasReceipt) {
        this.hasReceipt = hasReceipt;
    }

    public String getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }

    public String getSyncStatusMsg() {
        return syncStatusMsg;
    }

    public void setSyncStatusMsg(String syncStatusMsg) {
        this.syncStatusMsg = syncStatusMsg;
    }
}
