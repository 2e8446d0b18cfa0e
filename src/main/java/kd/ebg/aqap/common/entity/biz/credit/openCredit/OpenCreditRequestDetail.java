/*
 * Holds one credit-opening line in twenty-five text fields: line identifiers, three currencies,
 * four amounts, several addresses, transport points and free text. Each field has a plain getter
 * and setter that store and return the value unchanged. No field is validated, and every field
 * starts null.
 */
package kd.ebg.aqap.common.entity.biz.credit.openCredit;

/**
 * 开证明细, 金额为文本
 */
public class OpenCreditRequestDetail {

    /**
     * detailSeqID and detailBizNo repeat the batch identifier pair of OpenCreditRequestBody at
     * line level. The capital D gives this bean property a different name from detailSeqId in
     * BuyFinancingRequestDetail.
     */
    private String detailSeqID;

    private String detailBizNo;

    private String applicantCreditNum;

    /**
     * Three separate currency fields follow: currency, charCurrency and mrgnCurrency. Nothing here
     * requires them to match, so a line with mixed currencies is stored as given.
     */
    private String currency;

    /**
     * Kept as a String rather than a BigDecimal, so no scale or rounding applies here. A value
     * such as "1000.50" reaches consumers exactly as the caller wrote it, and any arithmetic needs
     * a parse first.
     */
    private String amount;

    private String charCurrency;

    private String mrgnCurrency;

    /**
     * contractAmount, draftAmt and mixDraftInvAmt share the text form of amount. Nothing here
     * checks any of them against amount or against each other.
     */
    private String contractAmount;

    private String draftAmt;

    private String mixDraftInvAmt;

    /**
     * The address fields from here through draweeAddress hold free text with no length or format
     * check, and each is set on its own.
     */
    private String dueAddress;

    private String applicantAddressEN;

    private String counterAddress;

    private String adviAddress;

    private String forwardAddress;

    private String avWtBankNmAdd;

    private String acceptorAddress;

    private String explain;

    private String draweeAddress;

    /**
     * deliveryPort, startAir, terminiAir and termini are independent strings. Setting one does not
     * clear the others, so one line can carry port values and air values at once.
     */
    private String deliveryPort;

    private String startAir;

    private String terminiAir;

    private String termini;

    private String gasDescription;

    /**
     * explain, gasDescription and remark are pass-through text with no default value.
     */
    private String remark;

    /**
     * Like every accessor in this class, returns the stored reference without copying, trimming or
     * checking it.
     */
    public String getDetailSeqID() {
        return detailSeqID;
    }

    public void setDetailSeqID(String detailSeqID) {
        this.detailSeqID = detailSeqID;
    }

    public String getDetailBizNo() {
        return detailBizNo;
    }

    public void setDetailBizNo(String detailBizNo) {
        this.detailBizNo = detailBizNo;
    }

    public String getApplicantCreditNum() {
        return applicantCreditNum;
    }

    public void setApplicantCreditNum(String applicantCreditNum) {
        this.applicantCreditNum = applicantCreditNum;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCharCurrency() {
        return charCurrency;
    }

    public void setCharCurrency(String charCurrency) {
        this.charCurrency = charCurrency;
    }

    public String getMrgnCurrency() {
        return mrgnCurrency;
    }

    public void setMrgnCurrency(String mrgnCurrency) {
        this.mrgnCurrency = mrgnCurrency;
    }

    public String getContractAmount() {
        return contractAmount;
    }

    public void setContractAmount(String contractAmount) {
        this.contractAmount = contractAmount;
    }

    public String getDraftAmt() {
        return draftAmt;
    }

    public void setDraftAmt(String draftAmt) {
        this.draftAmt = draftAmt;
    }

    public String getMixDraftInvAmt() {
        return mixDraftInvAmt;
    }

    public void setMixDraftInvAmt(String mixDraftInvAmt) {
        this.mixDraftInvAmt = mixDraftInvAmt;
    }

    public String getDueAddress() {
        return dueAddress;
    }

    public void setDueAddress(String dueAddress) {
        this.dueAddress = dueAddress;
    }

    public String getApplicantAddressEN() {
        return applicantAddressEN;
    }

    public void setApplicantAddressEN(String applicantAddressEN) {
        this.applicantAddressEN = applicantAddressEN;
    }

    public String getCounterAddress() {
        return counterAddress;
    }

    public void setCounterAddress(String counterAddress) {
        this.counterAddress = counterAddress;
    }

    public String getAdviAddress() {
        return adviAddress;
    }

    public void setAdviAddress(String adviAddress) {
        this.adviAddress = adviAddress;
    }

    public String getForwardAddress() {
        return forwardAddress;
    }

    public void setForwardAddress(String forwardAddress) {
        this.forwardAddress = forwardAddress;
    }

    public String getAvWtBankNmAdd() {
        return avWtBankNmAdd;
    }

    public void setAvWtBankNmAdd(String avWtBankNmAdd) {
        this.avWtBankNmAdd = avWtBankNmAdd;
    }

    public String getAcceptorAddress() {
        return acceptorAddress;
    }

    public void setAcceptorAddress(String acceptorAddress) {
        this.acceptorAddress = acceptorAddress;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getDraweeAddress() {
        return draweeAddress;
    }

    public void setDraweeAddress(String draweeAddress) {
        this.draweeAddress = draweeAddress;
    }

    public String getDeliveryPort() {
        return deliveryPort;
    }

    public void setDeliveryPort(String deliveryPort) {
        this.deliveryPort = deliveryPort;
    }

    public String getStartAir() {
        return startAir;
    }

    public void setStartAir(String startAir) {
        this.startAir = startAir;
    }

    public String getTerminiAir() {
        return terminiAir;
    }

    public void setTerminiAir(String terminiAir) {
        this.terminiAir = terminiAir;
    }

    public String getTermini() {
        return termini;
    }

    public void setTermini(String termini) {
        this.termini = termini;
    }

    public String getGasDescription() {
        return gasDescription;
    }

    public void setGasDescription(String gasDescription) {
        this.gasDescription = gasDescription;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
