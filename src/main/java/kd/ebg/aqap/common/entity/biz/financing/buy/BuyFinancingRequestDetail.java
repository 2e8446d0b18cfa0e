/*
 * Holds one buy line: identifiers, account, product code, currency and amount. Unlike the text
 * amounts in the credit and current-and-fixed details, amount here is a BigDecimal.
 * BuyFinancingResponseDetail extends this class, so every field here also appears on each response
 * line.
 */
package kd.ebg.aqap.common.entity.biz.financing.buy;

import java.math.BigDecimal;

public class BuyFinancingRequestDetail {

    private String detailSeqId;

    private String detailBizNo;

    private String accNo;

    private String productCode;

    private String currency;

    /**
     * BigDecimal keeps its scale, so 100.0 and 100.00 are unequal under equals but equal under
     * compareTo; comparisons of amounts should use compareTo.
     */
    private BigDecimal amount;

    public String getDetailSeqId() {
        return detailSeqId;
    }

    public void setDetailSeqId(String detailSeqId) {
        this.detailSeqId = detailSeqId;
    }

    public String getDetailBizNo() {
        return detailBizNo;
    }

    public void setDetailBizNo(String detailBizNo) {
        this.detailBizNo = detailBizNo;
    }

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
