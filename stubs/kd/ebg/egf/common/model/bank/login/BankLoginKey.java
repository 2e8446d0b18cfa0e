/*
 * Stand-in for the gateway framework (kd.ebg.egf): the key of a bank login: the tenant and the login id.
 */
package kd.ebg.egf.common.model.bank.login;

public class BankLoginKey {

    private String customID;

    private String bankLoginId;

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public String getBankLoginId() {
        return bankLoginId;
    }

    public void setBankLoginId(String bankLoginId) {
        this.bankLoginId = bankLoginId;
    }
}
