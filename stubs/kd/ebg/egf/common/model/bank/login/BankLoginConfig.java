/*
 * Stand-in for the gateway framework (kd.ebg.egf): one setting of a bank login (front machine), or of a bank
 * version's template for its logins.
 */
package kd.ebg.egf.common.model.bank.login;

public class BankLoginConfig {

    private BankLoginConfigKey key;

    private String bankConfigName;

    private String bankConfigValue;

    private Boolean nullable;

    public BankLoginConfigKey getKey() {
        return key;
    }

    public void setKey(BankLoginConfigKey key) {
        this.key = key;
    }

    public String getBankConfigName() {
        return bankConfigName;
    }

    public void setBankConfigName(String bankConfigName) {
        this.bankConfigName = bankConfigName;
    }

    public String getBankConfigValue() {
        return bankConfigValue;
    }

    public void setBankConfigValue(String bankConfigValue) {
        this.bankConfigValue = bankConfigValue;
    }

    public Boolean getNullable() {
        return nullable;
    }

    public void setNullable(Boolean nullable) {
        this.nullable = nullable;
    }
}
