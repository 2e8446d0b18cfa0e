/*
 * Status query result for one apply: account number, thirdVoucher, status and authURL.
 */
package kd.ebg.aqap.common.entity.biz.apply;

public class QueryApplyResponseBody {

    private String accNo;

    private String thirdVoucher;

    /**
     * Free text; nothing in this type restricts its values.
     */
    private String status;

    private String authURL;

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getThirdVoucher() {
        return thirdVoucher;
    }

    public void setThirdVoucher(String thirdVoucher) {
        this.thirdVoucher = thirdVoucher;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAuthURL() {
        return authURL;
    }

    public void setAuthURL(String authURL) {
        this.authURL = authURL;
    }
}
