/*
 * Stand-in for the gateway framework (kd.ebg.egf): the key of a bank login setting: bank version and setting id.
 */
package kd.ebg.egf.common.model.bank.login;

public class BankLoginConfigKey {

    private String bankVersionId;

    private String bankConfigId;

    public BankLoginConfigKey(String bankVersionId, String bankConfigId) {
        this.bankVersionId = bankVersionId;
        this.bankConfigId = bankConfigId;
    }

    public String getBankVersionId() {
        return bankVersionId;
    }

    public void setBankVersionId(String bankVersionId) {
        this.bankVersionId = bankVersionId;
    }

    public String getBankConfigId() {
        return bankConfigId;
    }
}
