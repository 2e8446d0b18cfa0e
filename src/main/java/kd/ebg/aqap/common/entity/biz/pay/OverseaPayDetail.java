/*
 * Adds cross-border fields to the base payment detail. These cover currency and exchange, payer
 * fee charging, the payee bank's local clearing codes, an intermediary ("proxy") bank, cheque
 * delivery, beneficiary contact data and applicant details. Because it extends PayDetail, an
 * instance fits into PayBody's List<PayDetail>. In that case a reader has to check its type and
 * cast before any field below can be reached. Every value is held as given and no field is derived
 * from another.
 */
package kd.ebg.aqap.common.entity.biz.pay;

/**
 * 境外付款明细
 */
public class OverseaPayDetail extends PayDetail {

    /**
     * Declared on the detail and set separately from OverseaPayBody.batchSeqID; nothing keeps the
     * two equal.
     */
    private String batchSeqID;

    private String payCurrency;

    /**
     * Held as text, like the rate and currencies below. The class never computes one from the
     * others, so an amount paired with a rate is not checked for consistency.
     */
    private String actualAmount;

    private String exchangeRate;

    private String exchangeCurrency;

    /**
     * A primitive boolean, so it defaults to false and can never be null. Its accessor is
     * isDiffCurrency, not getDiffCurrency.
     */
    private boolean diffCurrency;

    /**
     * Fee-charging data is kept in its own account, currency and type fields, apart from the payer
     * account of the payment itself.
     */
    private String payerFeeAccNo;

    private String payerFeeCurrency;

    private String payerFeeType;

    private String incomeBankCode;

    private String incomeAddress;

    /**
     * The three local clearing codes are independent strings; setting the branch codes does not
     * require or fill in the top-level code.
     */
    private String incomeBankLocalClearingCode;

    private String incomeBankLocalClearingBranchCode;

    private String incomeBankLocalClearingBranchsubCode;

    /**
     * The proxy group describes a second bank with its own account, name, location, SWIFT code and
     * fee settings. Its fields are all optional strings with no defaults.
     */
    private String proxyAccNo;

    private String proxyAccName;

    private String proxyBankCountry;

    private String proxyBankArea;

    private String proxyBankSwiftCode;

    private String proxyBankName;

    private String proxyBankAddress;

    /**
     * Separate from payerFeeType; the two fee settings are never reconciled here.
     */
    private String proxyFeeType;

    private String proxyFeeCurrency;

    private String transactionRemarks;

    private String exContract;

    private String settlementMethod;

    private String paymentMethod;

    private String serviceLevel;

    /**
     * The cheque fields, together with the delivery method and the receiver name and address, are
     * plain strings that nothing here ties to paymentMethod or settlementMethod.
     */
    private String chequeType;

    private String chequeUsage;

    private String deliveryMethod;

    private String receiverName;

    private String receiverAddress;

    private String beneCountryCode;

    /**
     * Free string with no format enforced; the same applies to beneEmail below.
     */
    private String beneFPSId;

    private String beneEmail;

    /**
     * Stored as a String rather than a boolean, so its getter is getIsNotify. Values such as "Y"
     * and "true" are not treated as equal here.
     */
    private String isNotify;

    /**
     * The applicant's name and phone are stored as given; this class does no masking or
     * validation.
     */
    private String applyName;

    private String applyPhone;

    public String getBatchSeqID() {
        return batchSeqID;
    }

    public void setBatchSeqID(String batchSeqID) {
        this.batchSeqID = batchSeqID;
    }

    public String getPayCurrency() {
        return payCurrency;
    }

    public void setPayCurrency(String payCurrency) {
        this.payCurrency = payCurrency;
    }

    public String getActualAmount() {
        return actualAmount;
    }

    public void setActualAmount(String actualAmount) {
        this.actualAmount = actualAmount;
    }

    public String getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(String exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public String getExchangeCurrency() {
        return exchangeCurrency;
    }

    public void setExchangeCurrency(String exchangeCurrency) {
        this.exchangeCurrency = exchangeCurrency;
    }

    public boolean isDiffCurrency() {
        return diffCurrency;
    }

    public void setDiffCurrency(boolean diffCurrency) {
        this.diffCurrency = diffCurrency;
    }

    public String getPayerFeeAccNo() {
        return payerFeeAccNo;
    }

    public void setPayerFeeAccNo(String payerFeeAccNo) {
        this.payerFeeAccNo = payerFeeAccNo;
    }

    public String getPayerFeeCurrency() {
        return payerFeeCurrency;
    }

    public void setPayerFeeCurrency(String payerFeeCurrency) {
        this.payerFeeCurrency = payerFeeCurrency;
    }

    public String getPayerFeeType() {
        return payerFeeType;
    }

    public void setPayerFeeType(String payerFeeType) {
        this.payerFeeType = payerFeeType;
    }

    public String getIncomeBankCode() {
        return incomeBankCode;
    }

    public void setIncomeBankCode(String incomeBankCode) {
        this.incomeBankCode = incomeBankCode;
    }

    public String getIncomeAddress() {
        return incomeAddress;
    }

    public void setIncomeAddress(String incomeAddress) {
        this.incomeAddress = incomeAddress;
    }

    public String getIncomeBankLocalClearingCode() {
        return incomeBankLocalClearingCode;
    }

    public void setIncomeBankLocalClearingCode(String incomeBankLocalClearingCode) {
        this.incomeBankLocalClearingCode = incomeBankLocalClearingCode;
    }

    public String getIncomeBankLocalClearingBranchCode() {
        return incomeBankLocalClearingBranchCode;
    }

    public void setIncomeBankLocalClearingBranchCode(String incomeBankLocalClearingBranchCode) {
        this.incomeBankLocalClearingBranchCode = incomeBankLocalClearingBranchCode;
    }

    public String getIncomeBankLocalClearingBranchsubCode() {
        return incomeBankLocalClearingBranchsubCode;
    }

    public void setIncomeBankLocalClearingBranchsubCode(String incomeBankLocalClearingBranchsubCode) {
        this.incomeBankLocalClearingBranchsubCode = incomeBankLocalClearingBranchsubCode;
    }

    public String getProxyAccNo() {
        return proxyAccNo;
    }

    public void setProxyAccNo(String proxyAccNo) {
        this.proxyAccNo = proxyAccNo;
    }

    public String getProxyAccName() {
        return proxyAccName;
    }

    public void setProxyAccName(String proxyAccName) {
        this.proxyAccName = proxyAccName;
    }

    public String getProxyBankCountry() {
        return proxyBankCountry;
    }

    public void setProxyBankCountry(String proxyBankCountry) {
        this.proxyBankCountry = proxyBankCountry;
    }

    public String getProxyBankArea() {
        return proxyBankArea;
    }

    public void setProxyBankArea(String proxyBankArea) {
        this.proxyBankArea = proxyBankArea;
    }

    public String getProxyBankSwiftCode() {
        return proxyBankSwiftCode;
    }

    public void setProxyBankSwiftCode(String proxyBankSwiftCode) {
        this.proxyBankSwiftCode = proxyBankSwiftCode;
    }

    public String getProxyBankName() {
        return proxyBankName;
    }

    public void setProxyBankName(String proxyBankName) {
        this.proxyBankName = proxyBankName;
    }

    public String getProxyBankAddress() {
        return proxyBankAddress;
    }

    public void setProxyBankAddress(String proxyBankAddress) {
        this.proxyBankAddress = proxyBankAddress;
    }

    public String getProxyFeeType() {
        return proxyFeeType;
    }

    public void setProxyFeeType(String proxyFeeType) {
        this.proxyFeeType = proxyFeeType;
    }

    public String getProxyFeeCurrency() {
        return proxyFeeCurrency;
    }

    public void setProxyFeeCurrency(String proxyFeeCurrency) {
        this.proxyFeeCurrency = proxyFeeCurrency;
    }

    public String getTransactionRemarks() {
        return transactionRemarks;
    }

    public void setTransactionRemarks(String transactionRemarks) {
        this.transactionRemarks = transactionRemarks;
    }

    public String getExContract() {
        return exContract;
    }

    public void setExContract(String exContract) {
        this.exContract = exContract;
    }

    public String getSettlementMethod() {
        return settlementMethod;
    }

    public void setSettlementMethod(String settlementMethod) {
        this.settlementMethod = settlementMethod;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getServiceLevel() {
        return serviceLevel;
    }

    public void setServiceLevel(String serviceLevel) {
        this.serviceLevel = serviceLevel;
    }

    public String getChequeType() {
        return chequeType;
    }

    public void setChequeType(String chequeType) {
        this.chequeType = chequeType;
    }

    public String getChequeUsage() {
        return chequeUsage;
    }

    public void setChequeUsage(String chequeUsage) {
        this.chequeUsage = chequeUsage;
    }

    public String getDeliveryMethod() {
        return deliveryMethod;
    }

    public void setDeliveryMethod(String deliveryMethod) {
        this.deliveryMethod = deliveryMethod;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public void setReceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    public String getBeneCountryCode() {
        return beneCountryCode;
    }

    public void setBeneCountryCode(String beneCountryCode) {
        this.beneCountryCode = beneCountryCode;
    }

    public String getBeneFPSId() {
        return beneFPSId;
    }

    public void setBeneFPSId(String beneFPSId) {
        this.beneFPSId = beneFPSId;
    }

    public String getBeneEmail() {
        return beneEmail;
    }

    public void setBeneEmail(String beneEmail) {
        this.beneEmail = beneEmail;
    }

    public String getIsNotify() {
        return isNotify;
    }

    public void setIsNotify(String isNotify) {
        this.isNotify = isNotify;
    }

    public String getApplyName() {
        return applyName;
    }

    public void setApplyName(String applyName) {
        this.applyName = applyName;
    }

    public String getApplyPhone() {
        return applyPhone;
    }

    public void setApplyPhone(String applyPhone) {
        this.applyPhone = applyPhone;
    }
}
