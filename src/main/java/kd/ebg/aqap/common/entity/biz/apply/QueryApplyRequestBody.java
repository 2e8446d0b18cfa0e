/*
 * Identifies an apply to look up by account number and thirdVoucher, the same pair that
 * ApplyResponseBody returns.
 */
package kd.ebg.aqap.common.entity.biz.apply;

public class QueryApplyRequestBody {

    private String accNo;

    private String thirdVoucher;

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
}
