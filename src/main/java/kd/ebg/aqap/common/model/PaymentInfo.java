/*
 * Carries the columns of one payment row as a mutable bean with no validation. It covers the ids
 * that tie the row to a batch, a detail and the bank's own numbers, the payer, third-party, payee
 * and proxy account blocks, amounts, currencies and fees, status and error text from both sides,
 * and timestamps. Most members are get/set pairs over one field. A few methods derive values:
 * alias getters read the same fields under another capitalisation, the is2 methods turn nullable
 * Boolean flags into plain booleans, addSyncCount bumps a counter in place, and bankMsgDetails
 * joins the bank status and message into one string.
 */
package kd.ebg.aqap.common.model;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * 付款信息, 存于 aqap_bd_paymentinfo
 */
public class PaymentInfo {

    /**
     * This is the row key. Like every String field here it stays null until set, and no setter
     * trims, checks or rejects its argument.
     */
    private String id;

    /**
     * Kept apart from id, and the class never derives one from the other.
     */
    private String customID;

    /**
     * batchSeqID and detailSeqID can also be read through getBatchSeqId and getDetailSeqId, which
     * return these same fields. A value written with setBatchSeqID therefore shows up under both
     * spellings.
     */
    private String batchSeqID;

    private String detailSeqID;

    private String detailBizNo;

    /**
     * The bank-side batch and detail numbers are separate from the system's own batchSeqID and
     * detailSeqID, and nothing here copies one pair into the other. Both are also readable through
     * the Id-spelled alias getters further down.
     */
    private String bankBatchSeqID;

    private String bankDetailSeqID;

    /**
     * These further sequence values are held as text, and none of them is parsed, compared or
     * generated in this class.
     */
    private String insertBatchSeq;

    private String requestSeq;

    private String bankSerialNo;

    /**
     * These link and relation fields are plain text references, and the bean does not look up or
     * resolve the rows or types they point to.
     */
    private String linkpayType;

    private String linkpayDetailSeqId;

    private String relativeId;

    private String kdFlagID;

    /**
     * Business type and subtype are free text, and no enum or lookup table limits their values
     * here.
     */
    private String bizType;

    private String subBizType;

    /**
     * The two class names are stored only as strings. This bean never loads or instantiates them,
     * so a misspelt name is kept without complaint.
     */
    private String implClassName;

    private String queryImplClassName;

    private String packageKey;

    private String ebgID;

    private String bankVersionID;

    private String bankLoginID;

    /**
     * This is the payer account block: number, name, bank, branch and location fields. Each is an
     * independent String, with no cross-check between, say, accCity and areaCode.
     */
    private String accNo;

    private String accName;

    private String bankName;

    private String bankAddress;

    private String areaCode;

    private String accDept;

    private String accCountry;

    private String accProvince;

    private String accCity;

    /**
     * This is a second party's account block with its own number, name, branch, area and bank
     * fields. It shares no storage with the payer or payee blocks, so filling one leaves the
     * others null.
     */
    private String thirdAccNo;

    private String thirdAccName;

    private String thirdAccDept;

    private String thirdAreaCode;

    private String thirdBankAddress;

    private String thirdBankName;

    /**
     * This is the payee block. SWIFT, CNAPS and the local clearing codes further down are all
     * separate optional strings, so a payee may carry any mix of them and this class requires
     * none.
     */
    private String incomeAccNo;

    private String incomeAccName;

    private String incomeBankName;

    private String incomeBankAddress;

    private String incomeCountry;

    private String incomeProvince;

    private String incomeCity;

    private String incomeAccDept;

    private String incomeAreaCode;

    private String incomeSwiftCode;

    private String incomeCnaps;

    private String incomeAddress;

    /**
     * The amount for this row as a BigDecimal, null until set. Scale and rounding are whatever the
     * caller passed, because the setter stores the given object unchanged.
     */
    private BigDecimal amount;

    /**
     * These sit beside amount without any link: setting amount never changes totalAmount or
     * totalCount. totalCount is a primitive, so it starts at 0, not null.
     */
    private BigDecimal totalAmount;

    private int totalCount;

    /**
     * A numeric state that is 0 on a new instance. statusName and statusMsg below are separate
     * strings that this class never keeps in step with it, so a caller changing one must set the
     * others.
     */
    private int status;

    /**
     * Starts at 0 and goes up by one with each addSyncCount call, while setSyncCount overwrites it
     * outright. For example, three addSyncCount calls followed by setSyncCount(0) leave 0.
     */
    private int syncCount;

    /**
     * There are three independent currency strings. The class does not convert or compare them,
     * and diffCurrency below is stored as given, not computed from them.
     */
    private String currency;

    private String payCurrency;

    private String isoCurrencyCode;

    /**
     * This fee type belongs to the row as a whole and is separate from payerFeeType and
     * proxyFeeType further down.
     */
    private String feeType;

    /**
     * These text fields hold state and error descriptions. The back-prefixed fields are separate
     * values that are never derived from their plain-named partners.
     */
    private String statusName;

    private String statusMsg;

    private String errorMsg;

    private String backErrorMsg;

    private String updateOperation;

    /**
     * bankStatus and bankMsg are the two inputs of bankMsgDetails. backBankStatus is stored beside
     * them but that method does not read it.
     */
    private String bankStatus;

    private String bankMsg;

    private String backBankStatus;

    /**
     * These flags are nullable wrappers, so each has three states: true, false and unset (null).
     * is2 helpers exist only for individual, sameBank, urgent and merge, and they read null as
     * false. sameCity, force, notify and diffCurrency are reachable only through their Boolean
     * getters.
     */
    private Boolean individual;

    private Boolean sameBank;

    private Boolean sameCity;

    private Boolean urgent;

    private Boolean force;

    private Boolean merge;

    private Boolean notify;

    private Boolean diffCurrency;

    /**
     * Unlike the flags above this is a primitive, so it can never be null and a new instance
     * starts with false.
     */
    private boolean idempotency;

    private String transUp;

    /**
     * useCn can also be read through getUseCN, which returns this same field.
     */
    private String useCn;

    private String useCode;

    private String explanation;

    private String verifyField;

    /**
     * Held as one String, and this class does not split it into separate addresses.
     */
    private String emails;

    private String paybillCreator;

    private String paybillAuditor;

    private String applyName;

    private String applyPhone;

    /**
     * These are four spare text slots plus reversedSysField. The bean gives them no meaning and
     * passes their values through unchanged.
     */
    private String reversed1;

    private String reversed2;

    private String reversed3;

    private String reversed4;

    private String reversedSysField;

    /**
     * Stored apart from syncCount and lastSyncTime, and addSyncCount changes neither this field
     * nor the time.
     */
    private String lastSyncRequestReq;

    /**
     * Each timestamp is a LocalDateTime with no zone or offset, so readers must assume the same
     * zone the writer used. None of them is filled in automatically, and each stays null until its
     * setter runs.
     */
    private LocalDateTime bookingTime;

    private LocalDateTime requestTime;

    private LocalDateTime insertTime;

    private LocalDateTime updateTime;

    private LocalDateTime lastSyncTime;

    private LocalDateTime submitSuccessTime;

    /**
     * A LocalDate, so it holds the day with no time part, unlike the timestamps above.
     */
    private LocalDate payFinishDate;

    /**
     * A primitive long that starts at 0. Nothing in this class increments it, so every change
     * comes through setVersion.
     */
    private long version;

    /**
     * Fee account, currency and type charged to the payer, kept separate from feeType above.
     */
    private String payerFeeAccNo;

    private String payerFeeCurrency;

    private String payerFeeType;

    /**
     * Kept apart from amount, and the class computes no difference between the two.
     */
    private BigDecimal actualAmount;

    private String payeeBankCode;

    /**
     * The rate is held as text, not as a number, and the exchange currency beside it is likewise a
     * plain String.
     */
    private String exchangeRate;

    private String exchangeCurrency;

    private String transactionRemarks;

    /**
     * This is an intermediary bank block with its own account, country, area, SWIFT, name, address
     * and fee fields. All of them are optional strings with no link to the payee block.
     */
    private String proxyAccNo;

    private String proxyAccName;

    private String proxyBankCountry;

    private String proxyBankArea;

    private String proxyBankSwiftCode;

    private String proxyBankName;

    private String proxyBankAddress;

    private String proxyFeeType;

    private String proxyFeeCurrency;

    /**
     * Three levels of local clearing code for the payee bank are held side by side. None is
     * checked against incomeCnaps or incomeSwiftCode.
     */
    private String incomeBankLocalClearingCode;

    private String incomeBankLocalClearingBranchCode;

    private String incomeBankLocalClearingBranchSubCode;

    /**
     * Cheque, delivery, payment, service-level, contract and settlement values are free text that
     * no enum limits.
     */
    private String chequeType;

    private String deliveryMethod;

    private String paymentMethod;

    private String serviceLevel;

    private String exContract;

    private String settlementMethod;

    /**
     * Beneficiary country code, FPS id and email. beneEmail is a single string separate from
     * emails above.
     */
    private String beneCountryCode;

    private String beneFPSId;

    private String beneEmail;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public String getBatchSeqID() {
        return batchSeqID;
    }

    public void setBatchSeqID(String batchSeqID) {
        this.batchSeqID = batchSeqID;
    }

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

    public String getBankBatchSeqID() {
        return bankBatchSeqID;
    }

    public void setBankBatchSeqID(String bankBatchSeqID) {
        this.bankBatchSeqID = bankBatchSeqID;
    }

    public String getBankDetailSeqID() {
        return bankDetailSeqID;
    }

    public void setBankDetailSeqID(String bankDetailSeqID) {
        this.bankDetailSeqID = bankDetailSeqID;
    }

    public String getInsertBatchSeq() {
        return insertBatchSeq;
    }

    public void setInsertBatchSeq(String insertBatchSeq) {
        this.insertBatchSeq = insertBatchSeq;
    }

    public String getRequestSeq() {
        return requestSeq;
    }

    public void setRequestSeq(String requestSeq) {
        this.requestSeq = requestSeq;
    }

    public String getBankSerialNo() {
        return bankSerialNo;
    }

    public void setBankSerialNo(String bankSerialNo) {
        this.bankSerialNo = bankSerialNo;
    }

    public String getLinkpayType() {
        return linkpayType;
    }

    public void setLinkpayType(String linkpayType) {
        this.linkpayType = linkpayType;
    }

    public String getLinkpayDetailSeqId() {
        return linkpayDetailSeqId;
    }

    public void setLinkpayDetailSeqId(String linkpayDetailSeqId) {
        this.linkpayDetailSeqId = linkpayDetailSeqId;
    }

    public String getRelativeId() {
        return relativeId;
    }

    public void setRelativeId(String relativeId) {
        this.relativeId = relativeId;
    }

    public String getKdFlagID() {
        return kdFlagID;
    }

    public void setKdFlagID(String kdFlagID) {
        this.kdFlagID = kdFlagID;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getSubBizType() {
        return subBizType;
    }

    public void setSubBizType(String subBizType) {
        this.subBizType = subBizType;
    }

    public String getImplClassName() {
        return implClassName;
    }

    public void setImplClassName(String implClassName) {
        this.implClassName = implClassName;
    }

    public String getQueryImplClassName() {
        return queryImplClassName;
    }

    public void setQueryImplClassName(String queryImplClassName) {
        this.queryImplClassName = queryImplClassName;
    }

    public String getPackageKey() {
        return packageKey;
    }

    public void setPackageKey(String packageKey) {
        this.packageKey = packageKey;
    }

    public String getEbgID() {
        return ebgID;
    }

    public void setEbgID(String ebgID) {
        this.ebgID = ebgID;
    }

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

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getAccName() {
        return accName;
    }

    public void setAccName(String accName) {
        this.accName = accName;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankAddress() {
        return bankAddress;
    }

    public void setBankAddress(String bankAddress) {
        this.bankAddress = bankAddress;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAccDept() {
        return accDept;
    }

    public void setAccDept(String accDept) {
        this.accDept = accDept;
    }

    public String getAccCountry() {
        return accCountry;
    }

    public void setAccCountry(String accCountry) {
        this.accCountry = accCountry;
    }

    public String getAccProvince() {
        return accProvince;
    }

    public void setAccProvince(String accProvince) {
        this.accProvince = accProvince;
    }

    public String getAccCity() {
        return accCity;
    }

    public void setAccCity(String accCity) {
        this.accCity = accCity;
    }

    public String getThirdAccNo() {
        return thirdAccNo;
    }

    public void setThirdAccNo(String thirdAccNo) {
        this.thirdAccNo = thirdAccNo;
    }

    public String getThirdAccName() {
        return thirdAccName;
    }

    public void setThirdAccName(String thirdAccName) {
        this.thirdAccName = thirdAccName;
    }

    public String getThirdAccDept() {
        return thirdAccDept;
    }

    public void setThirdAccDept(String thirdAccDept) {
        this.thirdAccDept = thirdAccDept;
    }

    public String getThirdAreaCode() {
        return thirdAreaCode;
    }

    public void setThirdAreaCode(String thirdAreaCode) {
        this.thirdAreaCode = thirdAreaCode;
    }

    public String getThirdBankAddress() {
        return thirdBankAddress;
    }

    public void setThirdBankAddress(String thirdBankAddress) {
        this.thirdBankAddress = thirdBankAddress;
    }

    public String getThirdBankName() {
        return thirdBankName;
    }

    public void setThirdBankName(String thirdBankName) {
        this.thirdBankName = thirdBankName;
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

    public String getIncomeAccDept() {
        return incomeAccDept;
    }

    public void setIncomeAccDept(String incomeAccDept) {
        this.incomeAccDept = incomeAccDept;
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

    public String getIncomeCnaps() {
        return incomeCnaps;
    }

    public void setIncomeCnaps(String incomeCnaps) {
        this.incomeCnaps = incomeCnaps;
    }

    public String getIncomeAddress() {
        return incomeAddress;
    }

    public void setIncomeAddress(String incomeAddress) {
        this.incomeAddress = incomeAddress;
    }

    /**
     * Returns null if no amount was set, so arithmetic on the result needs a null check first.
     */
    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSyncCount() {
        return syncCount;
    }

    public void setSyncCount(int syncCount) {
        this.syncCount = syncCount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getPayCurrency() {
        return payCurrency;
    }

    public void setPayCurrency(String payCurrency) {
        this.payCurrency = payCurrency;
    }

    public String getIsoCurrencyCode() {
        return isoCurrencyCode;
    }

    public void setIsoCurrencyCode(String isoCurrencyCode) {
        this.isoCurrencyCode = isoCurrencyCode;
    }

    public String getFeeType() {
        return feeType;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getBackErrorMsg() {
        return backErrorMsg;
    }

    public void setBackErrorMsg(String backErrorMsg) {
        this.backErrorMsg = backErrorMsg;
    }

    public String getUpdateOperation() {
        return updateOperation;
    }

    public void setUpdateOperation(String updateOperation) {
        this.updateOperation = updateOperation;
    }

    public String getBankStatus() {
        return bankStatus;
    }

    public void setBankStatus(String bankStatus) {
        this.bankStatus = bankStatus;
    }

    public String getBankMsg() {
        return bankMsg;
    }

    public void setBankMsg(String bankMsg) {
        this.bankMsg = bankMsg;
    }

    public String getBackBankStatus() {
        return backBankStatus;
    }

    public void setBackBankStatus(String backBankStatus) {
        this.backBankStatus = backBankStatus;
    }

    /**
     * Returns the raw wrapper, which may be null. Use is2Individual where a plain boolean is
     * needed, because unboxing null throws NullPointerException.
     */
    public Boolean getIndividual() {
        return individual;
    }

    public void setIndividual(Boolean individual) {
        this.individual = individual;
    }

    public Boolean getSameBank() {
        return sameBank;
    }

    public void setSameBank(Boolean sameBank) {
        this.sameBank = sameBank;
    }

    /**
     * No is2 helper exists for this flag, so a caller that unboxes it must handle null itself. The
     * same holds for getForce, getNotify and getDiffCurrency.
     */
    public Boolean getSameCity() {
        return sameCity;
    }

    public void setSameCity(Boolean sameCity) {
        this.sameCity = sameCity;
    }

    public Boolean getUrgent() {
        return urgent;
    }

    public void setUrgent(Boolean urgent) {
        this.urgent = urgent;
    }

    public Boolean getForce() {
        return force;
    }

    public void setForce(Boolean force) {
        this.force = force;
    }

    public Boolean getMerge() {
        return merge;
    }

    public void setMerge(Boolean merge) {
        this.merge = merge;
    }

    public Boolean getNotify() {
        return notify;
    }

    public void setNotify(Boolean notify) {
        this.notify = notify;
    }

    public Boolean getDiffCurrency() {
        return diffCurrency;
    }

    public void setDiffCurrency(Boolean diffCurrency) {
        this.diffCurrency = diffCurrency;
    }

    public boolean isIdempotency() {
        return idempotency;
    }

    public void setIdempotency(boolean idempotency) {
        this.idempotency = idempotency;
    }

    public String getTransUp() {
        return transUp;
    }

    public void setTransUp(String transUp) {
        this.transUp = transUp;
    }

    public String getUseCn() {
        return useCn;
    }

    public void setUseCn(String useCn) {
        this.useCn = useCn;
    }

    public String getUseCode() {
        return useCode;
    }

    public void setUseCode(String useCode) {
        this.useCode = useCode;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public String getVerifyField() {
        return verifyField;
    }

    public void setVerifyField(String verifyField) {
        this.verifyField = verifyField;
    }

    public String getEmails() {
        return emails;
    }

    public void setEmails(String emails) {
        this.emails = emails;
    }

    public String getPaybillCreator() {
        return paybillCreator;
    }

    public void setPaybillCreator(String paybillCreator) {
        this.paybillCreator = paybillCreator;
    }

    public String getPaybillAuditor() {
        return paybillAuditor;
    }

    public void setPaybillAuditor(String paybillAuditor) {
        this.paybillAuditor = paybillAuditor;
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

    public String getReversed1() {
        return reversed1;
    }

    public void setReversed1(String reversed1) {
        this.reversed1 = reversed1;
    }

    public String getReversed2() {
        return reversed2;
    }

    public void setReversed2(String reversed2) {
        this.reversed2 = reversed2;
    }

    public String getReversed3() {
        return reversed3;
    }

    public void setReversed3(String reversed3) {
        this.reversed3 = reversed3;
    }

    public String getReversed4() {
        return reversed4;
    }

    public void setReversed4(String reversed4) {
        this.reversed4 = reversed4;
    }

    public String getReversedSysField() {
        return reversedSysField;
    }

    public void setReversedSysField(String reversedSysField) {
        this.reversedSysField = reversedSysField;
    }

    public String getLastSyncRequestReq() {
        return lastSyncRequestReq;
    }

    public void setLastSyncRequestReq(String lastSyncRequestReq) {
        this.lastSyncRequestReq = lastSyncRequestReq;
    }

    public LocalDateTime getBookingTime() {
        return bookingTime;
    }

    public void setBookingTime(LocalDateTime bookingTime) {
        this.bookingTime = bookingTime;
    }

    public LocalDateTime getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(LocalDateTime requestTime) {
        this.requestTime = requestTime;
    }

    public LocalDateTime getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(LocalDateTime insertTime) {
        this.insertTime = insertTime;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public LocalDateTime getLastSyncTime() {
        return lastSyncTime;
    }

    public void setLastSyncTime(LocalDateTime lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public LocalDateTime getSubmitSuccessTime() {
        return submitSuccessTime;
    }

    public void setSubmitSuccessTime(LocalDateTime submitSuccessTime) {
        this.submitSuccessTime = submitSuccessTime;
    }

    public LocalDate getPayFinishDate() {
        return payFinishDate;
    }

    public void setPayFinishDate(LocalDate payFinishDate) {
        this.payFinishDate = payFinishDate;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }


    /**
     * A second spelling of getBatchSeqID over the same field. It has no matching setter, so writes
     * must go through setBatchSeqID.
     */
    public String getBatchSeqId() {
        return batchSeqID;
    }

    /**
     * Reads detailSeqID, the same field that getDetailSeqID returns.
     */
    public String getDetailSeqId() {
        return detailSeqID;
    }

    /**
     * Reads bankBatchSeqID, the same field that getBankBatchSeqID returns.
     */
    public String getBankBatchSeqId() {
        return bankBatchSeqID;
    }

    /**
     * Reads bankDetailSeqID, the same field that getBankDetailSeqID returns.
     */
    public String getBankDetailSeqId() {
        return bankDetailSeqID;
    }

    /**
     * Reads useCn under the upper-case spelling, so a value written with setUseCn is what this
     * returns.
     */
    public String getUseCN() {
        return useCn;
    }

    /**
     * Boolean.TRUE.equals maps null and FALSE to false and only TRUE to true, so an unset flag
     * reads as false: null gives false, FALSE gives false, TRUE gives true.
     */
    public boolean is2Individual() {
        return Boolean.TRUE.equals(individual);
    }

    /**
     * Applies the same null-as-false rule to sameBank.
     */
    public boolean is2SameBank() {
        return Boolean.TRUE.equals(sameBank);
    }

    /**
     * Applies the same null-as-false rule to urgent.
     */
    public boolean is2Urgent() {
        return Boolean.TRUE.equals(urgent);
    }

    /**
     * Applies the same null-as-false rule to merge.
     */
    public boolean is2Merge() {
        return Boolean.TRUE.equals(merge);
    }

    /**
     * Changes syncCount in place with a plain int increment. Past Integer.MAX_VALUE it wraps to a
     * negative number, as any Java int does.
     */
    public void addSyncCount() {
        syncCount++;
    }

    /**
     * 银行返回的状态与信息
     */
    public String bankMsgDetails() {
        // A null message is turned into an empty string so that the join below never prints the
        // word null.
        String msg = bankMsg == null ? "" : bankMsg;
        // With no status only the message is returned, otherwise status and message are joined
        // with a colon. For example, status S with message ok gives S:ok, status S with a null
        // message gives S:, a null status with message ok gives ok, and both null give an empty
        // string.
        return bankStatus == null ? msg : bankStatus + ":" + msg;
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

    public BigDecimal getActualAmount() {
        return actualAmount;
    }

    public void setActualAmount(BigDecimal actualAmount) {
        this.actualAmount = actualAmount;
    }

    public String getPayeeBankCode() {
        return payeeBankCode;
    }

    public void setPayeeBankCode(String payeeBankCode) {
        this.payeeBankCode = payeeBankCode;
    }

    /**
     * Returns text, not a number, so arithmetic needs parsing first, for example new
     * BigDecimal(getExchangeRate()), which throws on null or non-numeric text.
     */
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

    public String getTransactionRemarks() {
        return transactionRemarks;
    }

    public void setTransactionRemarks(String transactionRemarks) {
        this.transactionRemarks = transactionRemarks;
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

    public String getIncomeBankLocalClearingBranchSubCode() {
        return incomeBankLocalClearingBranchSubCode;
    }

    public void setIncomeBankLocalClearingBranchSubCode(String incomeBankLocalClearingBranchSubCode) {
        this.incomeBankLocalClearingBranchSubCode = incomeBankLocalClearingBranchSubCode;
    }

    public String getChequeType() {
        return chequeType;
    }

    public void setChequeType(String chequeType) {
        this.chequeType = chequeType;
    }

    public String getDeliveryMethod() {
        return deliveryMethod;
    }

    public void setDeliveryMethod(String deliveryMethod) {
        this.deliveryMethod = deliveryMethod;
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
}
