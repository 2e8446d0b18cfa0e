/*
 * Three strings that FinancingConvert copies directly from a QueryFinancingRequest body: bank
 * version ID, bank login ID and product code. Nothing is checked here, so a null product code
 * passes unchanged to the plugin.
 */
package kd.ebg.aqap.business.financing.bank;

/**
 * 向银行查询理财产品列表, 可按产品编码
 */
public class BankQueryFinancingDetailRequest {

    private String bankVersionID;

    private String bankLoginID;

    private String productCode;

    public String getBankVersionID() {
        return bankVersionID;
    }

    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }

    public String getBankLoginID() {
        return bankLoginID;
    }

    public void setBankLoginID(String bankLoginID) {
        this.bankLoginID = bankLoginID;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }
}
