/*
 * Inherits every BuyFinancingRequestDetail field and adds three text fields, status, statusMsg and
 * bankMsg. A result line therefore repeats the account, product and amount it answers.
 */
package kd.ebg.aqap.common.entity.biz.financing.buy;

/**
 * 申购/赎回明细及其状态
 */
public class BuyFinancingResponseDetail extends BuyFinancingRequestDetail {

    private String status;

    private String statusMsg;

    /**
     * Kept apart from statusMsg; nothing here copies one into the other.
     */
    private String bankMsg;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public String getBankMsg() {
        return bankMsg;
    }

    public void setBankMsg(String bankMsg) {
        this.bankMsg = bankMsg;
    }
}
