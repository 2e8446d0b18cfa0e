/*
 * Cancel body carrying only the account number, with no thirdVoucher.
 */
package kd.ebg.aqap.common.entity.biz.apply;

public class CancelApplyRequestBody {

    private String accNo;

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }
}
