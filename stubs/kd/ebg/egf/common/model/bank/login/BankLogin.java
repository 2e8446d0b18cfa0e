/*
 * Stand-in for the gateway framework (kd.ebg.egf): a tenant's login to a bank version (a front machine).
 */
package kd.ebg.egf.common.model.bank.login;

public class BankLogin {

    private BankLoginKey key;

    private String bankVersionId;

    private String bankVersionName;

    private String bankName;

    private String bankLoginName;

    private String enable;

    private String configType;

    public BankLoginKey getKey() {
        return key;
    }

    public void setKey(BankLoginKey key) {
        this.key = key;
    }

    public String getBankVersionId() {
        return bankVersionId;
    }

    public void setBankVersionId(String bankVersionId) {
        this.bankVersionId = bankVersionId;
    }

    public String getBankVersionName() {
        return bankVersionName;
    }

    public void setBankVersionName(String bankVersionName) {
        this.bankVersionName = bankVersionName;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankLoginName() {
        return bankLoginName;
    }

    public void setBankLoginName(String bankLoginName) {
        this.bankLoginName = bankLoginName;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public String getConfigType() {
        return configType;
    }

    public void setConfigType(String configType) {
        this.configType = configType;
    }
}
