/*
 * Holds one financing product as a plain record: code, name, currency, rate and the two bank
 * identifiers it is stored under.
 */
package kd.ebg.aqap.common.entity.biz.financing.query;

import java.math.BigDecimal;

/**
 * 银行的理财产品, 存于 aqap_financing_product
 */
public class FinancingProductDetail {

    private String productCode;

    private String productName;

    private String currency;

    /**
     * BigDecimal, so a rate keeps the scale it was given: 3.5 and 3.50 compare equal with
     * compareTo but not with equals.
     */
    private BigDecimal rate;

    /**
     * bankVersionId and bankLoginId end in a lower-case d, unlike bankVersionID and bankLoginID on
     * QueryFinancingRequestBody, so their bean property names differ by case.
     */
    private String bankVersionId;

    private String bankLoginId;

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public BigDecimal getRate() {
        return rate;
    }

    public void setRate(BigDecimal rate) {
        this.rate = rate;
    }

    public String getBankVersionId() {
        return bankVersionId;
    }

    public void setBankVersionId(String bankVersionId) {
        this.bankVersionId = bankVersionId;
    }

    public String getBankLoginId() {
        return bankLoginId;
    }

    public void setBankLoginId(String bankLoginId) {
        this.bankLoginId = bankLoginId;
    }
}
