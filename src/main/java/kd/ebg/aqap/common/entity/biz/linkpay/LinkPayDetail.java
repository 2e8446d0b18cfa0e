/*
 * Describes one payment line of a link-pay batch, and the same type appears in the link-pay
 * request body, the link-pay response body and the query result. Callers fill the payer, payee,
 * amount and routing fields on the way in, and results come back through the status and bank
 * sequence fields. Every value is stored exactly as given: nothing parses, validates or
 * cross-checks fields, so amounts, times and codes stay plain text. The two flags are nullable
 * Booleans with raw getters, plus isForce and isUrgent, which turn null into false.
 */
package kd.ebg.aqap.common.entity.biz.linkpay;

public class LinkPayDetail {

    /**
     * Identifies the line within its batch; nothing here checks that it is unique among the
     * batch's details.
     */
    private String detailSeqID;

    private String detailBizNo;

    /**
     * Kept as text, so "100" and "100.00" are different strings to equals. Any numeric parsing or
     * comparison with a batch total has to happen in the caller.
     */
    private String amount;

    private String explanation;

    private String useCN;

    private String useCode;

    /**
     * Plain string with no format enforced here; whoever reads it must know the expected layout.
     */
    private String bookingTime;

    private String type;

    private String kdFlagID;

    private String payerAccNo;

    private String payerAccName;

    private String incomeAccNo;

    private String incomeAccName;

    private String incomeBankName;

    private String incomeBankAddress;

    private String incomeCnapsCode;

    private String incomeType;

    private String incomeCountry;

    private String incomeProvince;

    private String incomeCity;

    private String incomeAreaCode;

    private String incomeSwiftCode;

    private String email;

    private String mobile;

    private String verifyField;

    private String reserved1;

    private String reserved2;

    private String reserved3;

    /**
     * The setter stores the caller's array reference and the getter hands back that same
     * reference, so changing an element through either side changes the value held here.
     */
    private String[] reserveds;

    /**
     * Has three states: null, TRUE and FALSE. getForce returns the raw value, which can be null,
     * while isForce gives a plain boolean.
     */
    private Boolean force;

    private Boolean urgent;

    /**
     * Free text set from results; this class puts no limit on which status values may appear.
     */
    private String ebStatus;

    private String ebStatusMsg;

    private String bankDetailSeqId;

    /**
     * Stored separately from bankDetailSeqId; neither setter touches the other field, so the class
     * never moves a value from one to the other.
     */
    private String lastBankDetailSeqId;

    /**
     * Repeats a batch id on the line itself; nothing here keeps it equal to the owning body's
     * batchSeqID.
     */
    private String batchSeqID;

    private String ebSeqId;

    private String bankBatchSeqId;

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

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public String getUseCN() {
        return useCN;
    }

    public void setUseCN(String useCN) {
        this.useCN = useCN;
    }

    public String getUseCode() {
        return useCode;
    }

    public void setUseCode(String useCode) {
        this.useCode = useCode;
    }

    public String getBookingTime() {
        return bookingTime;
    }

    public void setBookingTime(String bookingTime) {
        this.bookingTime = bookingTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKdFlagID() {
        return kdFlagID;
    }

    public void setKdFlagID(String kdFlagID) {
        this.kdFlagID = kdFlagID;
    }

    public String getPayerAccNo() {
        return payerAccNo;
    }

    public void setPayerAccNo(String payerAccNo) {
        this.payerAccNo = payerAccNo;
    }

    public String getPayerAccName() {
        return payerAccName;
    }

    public void setPayerAccName(String payerAccName) {
        this.payerAccName = payerAccName;
    }

    public String getIncomeAccNo() {
        return incomeAccNo;
    }

    public void setIncomeAccNo(String incomeAccNo) {
        this.incomeAccNo = incomeAccNo;
    }

    public String getIncomeAccName() {
        return incomeAccName;
    }

    public void setIncomeAccName(String incomeAccName) {
        this.incomeAccName = incomeAccName;
    }

    public String getIncomeBankName() {
        return incomeBankName;
    }

    public void setIncomeBankName(String incomeBankName) {
        this.incomeBankName = incomeBankName;
    }

    public String getIncomeBankAddress() {
        return incomeBankAddress;
    }

    public void setIncomeBankAddress(String incomeBankAddress) {
        this.incomeBankAddress = incomeBankAddress;
    }

    public String getIncomeCnapsCode() {
        return incomeCnapsCode;
    }

    public void setIncomeCnapsCode(String incomeCnapsCode) {
        this.incomeCnapsCode = incomeCnapsCode;
    }

    public String getIncomeType() {
        return incomeType;
    }

    public void setIncomeType(String incomeType) {
        this.incomeType = incomeType;
    }

    public String getIncomeCountry() {
        return incomeCountry;
    }

    public void setIncomeCountry(String incomeCountry) {
        this.incomeCountry = incomeCountry;
    }

    public String getIncomeProvince() {
        return incomeProvince;
    }

    public void setIncomeProvince(String incomeProvince) {
        this.incomeProvince = incomeProvince;
    }

    public String getIncomeCity() {
        return incomeCity;
    }

    public void setIncomeCity(String incomeCity) {
        this.incomeCity = incomeCity;
    }

    public String getIncomeAreaCode() {
        return incomeAreaCode;
    }

    public void setIncomeAreaCode(String incomeAreaCode) {
        this.incomeAreaCode = incomeAreaCode;
    }

    public String getIncomeSwiftCode() {
        return incomeSwiftCode;
    }

    public void setIncomeSwiftCode(String incomeSwiftCode) {
        this.incomeSwiftCode = incomeSwiftCode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getVerifyField() {
        return verifyField;
    }

    public void setVerifyField(String verifyField) {
        this.verifyField = verifyField;
    }

    public String getReserved1() {
        return reserved1;
    }

    public void setReserved1(String reserved1) {
        this.reserved1 = reserved1;
    }

    public String getReserved2() {
        return reserved2;
    }

    public void setReserved2(String reserved2) {
        this.reserved2 = reserved2;
    }

    public String getReserved3() {
        return reserved3;
    }

    public void setReserved3(String reserved3) {
        this.reserved3 = reserved3;
    }

    public String[] getReserveds() {
        return reserveds;
    }

    public void setReserveds(String[] reserveds) {
        this.reserveds = reserveds;
    }

    public Boolean getForce() {
        return force;
    }

    public void setForce(Boolean force) {
        this.force = force;
    }

    public Boolean getUrgent() {
        return urgent;
    }

    public void setUrgent(Boolean urgent) {
        this.urgent = urgent;
    }

    public String getEbStatus() {
        return ebStatus;
    }

    public void setEbStatus(String ebStatus) {
        this.ebStatus = ebStatus;
    }

    public String getEbStatusMsg() {
        return ebStatusMsg;
    }

    public void setEbStatusMsg(String ebStatusMsg) {
        this.ebStatusMsg = ebStatusMsg;
    }

    public String getBankDetailSeqId() {
        return bankDetailSeqId;
    }

    public void setBankDetailSeqId(String bankDetailSeqId) {
        this.bankDetailSeqId = bankDetailSeqId;
    }

    public String getLastBankDetailSeqId() {
        return lastBankDetailSeqId;
    }

    public void setLastBankDetailSeqId(String lastBankDetailSeqId) {
        this.lastBankDetailSeqId = lastBankDetailSeqId;
    }

    public String getBatchSeqID() {
        return batchSeqID;
    }

    public void setBatchSeqID(String batchSeqID) {
        this.batchSeqID = batchSeqID;
    }

    public String getEbSeqId() {
        return ebSeqId;
    }

    public void setEbSeqId(String ebSeqId) {
        this.ebSeqId = ebSeqId;
    }

    public String getBankBatchSeqId() {
        return bankBatchSeqId;
    }

    public void setBankBatchSeqId(String bankBatchSeqId) {
        this.bankBatchSeqId = bankBatchSeqId;
    }

    /**
     * Boolean.TRUE.equals avoids unboxing a null: force null gives false, FALSE gives false and
     * TRUE gives true. This keeps callers that branch on it from throwing a NullPointerException.
     */
    public boolean isForce() {
        return Boolean.TRUE.equals(force);
    }

    /**
     * Same null-to-false rule as isForce, applied to urgent.
     */
    public boolean isUrgent() {
        return Boolean.TRUE.equals(urgent);
    }

}
