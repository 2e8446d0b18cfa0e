/*
 * Result of an apply request: customer, bank login, account number and name, bank name and
 * currency, plus thirdVoucher and authURL. QueryApplyRequestBody carries the same accNo and
 * thirdVoucher pair, and QueryApplyResponseBody again carries authURL.
 */
package kd.ebg.aqap.common.entity.biz.apply;

public class ApplyResponseBody {

    private String customID;

    private String bankLoginID;

    private String accNo;

    private String accName;

    private String bankName;

    private String currency;

    private String thirdVoucher;

    /**
     * Held as a string; nothing here parses or validates it as a URL.
     */
    private String authURL;

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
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

    public String getAccName() {
        return accName;
    }

    public void setAccName(String accName) {
        this.accName = accName;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getThirdVoucher() {
        return thirdVoucher;
    }

    public void setThirdVoucher(String thirdVoucher) {
        this.thirdVoucher = thirdVoucher;
    }

    public String getAuthURL() {
        return authURL;
    }

    public void setAuthURL(String authURL) {
        this.authURL = authURL;
    }
}
