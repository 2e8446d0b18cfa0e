/*
 * Carries one link-payment record as a flat mutable bean: each getter returns its field and each
 * setter overwrites it, with no validation, defaults or derived values. It mixes batch-level and
 * detail-level identifiers, amounts, up to five child accounts, payee details, flags, reserved
 * slots and status text. LinkPayStepInfo groups a list of these beans with one PaymentInfo. Every
 * field reads null until set except idempotency, which reads false.
 */
package kd.ebg.aqap.common.model;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * 联动支付信息, 存于 aqap_bd_linkpaymentinfo
 */
public class LinkPaymentInfo {

    /**
     * The id is a String here but a Long in OpenCreditDetail, so shared code handling both must
     * convert.
     */
    private String id;

    private String customId;

    /**
     * The batch* and detail* pairs are set independently; nothing here checks that beans sharing a
     * batchSeqId also share batchBizNo, or that detailSeqId is unique within a batch.
     */
    private String batchSeqId;

    private String batchBizNo;

    private String detailSeqId;

    private String detailBizNo;

    /**
     * insertBatchSeq, ebSeqId and bankBatchSeqId are further free-form identifiers with no format
     * enforced by the bean.
     */
    private String insertBatchSeq;

    private String ebSeqId;

    private String bankBatchSeqId;

    /**
     * bizType, subBizType and linkpayType are plain strings, so an unknown or misspelled type is
     * accepted here and only rejected, if at all, by code that reads it.
     */
    private String bizType;

    private String subBizType;

    private String linkpayType;

    /**
     * currency and feeType are unvalidated text; currency is stored apart from the amounts, so a
     * bean can hold amounts with no currency set.
     */
    private String currency;

    private String feeType;

    /**
     * totalAmount and totalCount are stored per bean, not derived; for 3 details of 100.00 each, a
     * bean keeps whatever totalAmount was set even if it is not 300.00, so any sum check belongs
     * to the caller.
     */
    private BigDecimal totalAmount;

    /**
     * Exact decimal amount; compare with compareTo, since BigDecimal.equals treats 100.0 and
     * 100.00 as different.
     */
    private BigDecimal amount;

    /**
     * Integer, so it may be null; unboxing a null into an int throws NullPointerException.
     */
    private Integer totalCount;

    /**
     * A primitive boolean, so it reads false until set and cannot record an unknown state.
     */
    private boolean idempotency;

    /**
     * parentAcnt and the five childAcnt fields are fixed slots rather than a list, so a sixth
     * child account has nowhere to go; unused slots stay null.
     */
    private String parentAcnt;

    private String childAcnt1;

    private String childAcnt2;

    private String childAcnt3;

    private String childAcnt4;

    private String childAcnt5;

    /**
     * The payee* fields are all free text; none is checked for presence or format, so a missing
     * code only shows up in the code that reads it.
     */
    private String payeeAccNo;

    private String payeeAccName;

    private String payeeBankName;

    private String payeeBankAddr;

    private String payeeCountry;

    private String payeeProvince;

    private String payeeCity;

    private String payeeType;

    private String payeeCnapsCode;

    private String payeeAreaCode;

    private String payeeSwiftCode;

    /**
     * urgent and forceManual are Boolean, so null, TRUE and FALSE are three distinct states;
     * writing if (getUrgent()) throws NullPointerException when unset, while
     * Boolean.TRUE.equals(getUrgent()) treats null as false.
     */
    private Boolean urgent;

    private Boolean forceManual;

    private String useCode;

    private String useMsg;

    private String descMsg;

    /**
     * Contact fields are stored as given; no phone or email format check is made here.
     */
    private String mobile;

    private String email;

    /**
     * Stored and returned as given; nothing in the bean computes or checks it.
     */
    private String verifyField;

    /**
     * reserved1 to reserved5 carry no fixed meaning in this bean; it stores and returns them
     * untouched.
     */
    private String reserved1;

    private String reserved2;

    private String reserved3;

    private String reserved4;

    private String reserved5;

    /**
     * A LocalDateTime without zone or offset, so its meaning depends on the zone used by whoever
     * set it.
     */
    private LocalDateTime bookingDate;

    /**
     * ebStatus, ebStatusMsg and backBankStatus are separate strings with no link to one another;
     * updating one leaves the others as they were.
     */
    private String ebStatus;

    private String ebStatusMsg;

    private String backBankStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public String getBatchSeqId() {
        return batchSeqId;
    }

    public void setBatchSeqId(String batchSeqId) {
        this.batchSeqId = batchSeqId;
    }

    public String getBatchBizNo() {
        return batchBizNo;
    }

    public void setBatchBizNo(String batchBizNo) {
        this.batchBizNo = batchBizNo;
    }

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

    public String getInsertBatchSeq() {
        return insertBatchSeq;
    }

    public void setInsertBatchSeq(String insertBatchSeq) {
        this.insertBatchSeq = insertBatchSeq;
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

    public String getLinkpayType() {
        return linkpayType;
    }

    public void setLinkpayType(String linkpayType) {
        this.linkpayType = linkpayType;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getFeeType() {
        return feeType;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public boolean isIdempotency() {
        return idempotency;
    }

    public void setIdempotency(boolean idempotency) {
        this.idempotency = idempotency;
    }

    public String getParentAcnt() {
        return parentAcnt;
    }

    public void setParentAcnt(String parentAcnt) {
        this.parentAcnt = parentAcnt;
    }

    public String getChildAcnt1() {
        return childAcnt1;
    }

    public void setChildAcnt1(String childAcnt1) {
        this.childAcnt1 = childAcnt1;
    }

    public String getChildAcnt2() {
        return childAcnt2;
    }

    public void setChildAcnt2(String childAcnt2) {
        this.childAcnt2 = childAcnt2;
    }

    public String getChildAcnt3() {
        return childAcnt3;
    }

    public void setChildAcnt3(String childAcnt3) {
        this.childAcnt3 = childAcnt3;
    }

    public String getChildAcnt4() {
        return childAcnt4;
    }

    public void setChildAcnt4(String childAcnt4) {
        this.childAcnt4 = childAcnt4;
    }

    public String getChildAcnt5() {
        return childAcnt5;
    }

    public void setChildAcnt5(String childAcnt5) {
        this.childAcnt5 = childAcnt5;
    }

    public String getPayeeAccNo() {
        return payeeAccNo;
    }

    public void setPayeeAccNo(String payeeAccNo) {
        this.payeeAccNo = payeeAccNo;
    }

    public String getPayeeAccName() {
        return payeeAccName;
    }

    public void setPayeeAccName(String payeeAccName) {
        this.payeeAccName = payeeAccName;
    }

    public String getPayeeBankName() {
        return payeeBankName;
    }

    public void setPayeeBankName(String payeeBankName) {
        this.payeeBankName = payeeBankName;
    }

    public String getPayeeBankAddr() {
        return payeeBankAddr;
    }

    public void setPayeeBankAddr(String payeeBankAddr) {
        this.payeeBankAddr = payeeBankAddr;
    }

    public String getPayeeCountry() {
        return payeeCountry;
    }

    public void setPayeeCountry(String payeeCountry) {
        this.payeeCountry = payeeCountry;
    }

    public String getPayeeProvince() {
        return payeeProvince;
    }

    public void setPayeeProvince(String payeeProvince) {
        this.payeeProvince = payeeProvince;
    }

    public String getPayeeCity() {
        return payeeCity;
    }

    public void setPayeeCity(String payeeCity) {
        this.payeeCity = payeeCity;
    }

    public String getPayeeType() {
        return payeeType;
    }

    public void setPayeeType(String payeeType) {
        this.payeeType = payeeType;
    }

    public String getPayeeCnapsCode() {
        return payeeCnapsCode;
    }

    public void setPayeeCnapsCode(String payeeCnapsCode) {
        this.payeeCnapsCode = payeeCnapsCode;
    }

    public String getPayeeAreaCode() {
        return payeeAreaCode;
    }

    public void setPayeeAreaCode(String payeeAreaCode) {
        this.payeeAreaCode = payeeAreaCode;
    }

    public String getPayeeSwiftCode() {
        return payeeSwiftCode;
    }

    public void setPayeeSwiftCode(String payeeSwiftCode) {
        this.payeeSwiftCode = payeeSwiftCode;
    }

    public Boolean getUrgent() {
        return urgent;
    }

    public void setUrgent(Boolean urgent) {
        this.urgent = urgent;
    }

    public Boolean getForceManual() {
        return forceManual;
    }

    public void setForceManual(Boolean forceManual) {
        this.forceManual = forceManual;
    }

    public String getUseCode() {
        return useCode;
    }

    public void setUseCode(String useCode) {
        this.useCode = useCode;
    }

    public String getUseMsg() {
        return useMsg;
    }

    public void setUseMsg(String useMsg) {
        this.useMsg = useMsg;
    }

    public String getDescMsg() {
        return descMsg;
    }

    public void setDescMsg(String descMsg) {
        this.descMsg = descMsg;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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

    public String getReserved4() {
        return reserved4;
    }

    public void setReserved4(String reserved4) {
        this.reserved4 = reserved4;
    }

    public String getReserved5() {
        return reserved5;
    }

    public void setReserved5(String reserved5) {
        this.reserved5 = reserved5;
    }

    public LocalDateTime getBookingDate() {
        return bookingDate;
    }

    public void setBookingDate(LocalDateTime bookingDate) {
        this.bookingDate = bookingDate;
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

    public String getBackBankStatus() {
        return backBankStatus;
    }

    public void setBackBankStatus(String backBankStatus) {
        this.backBankStatus = backBankStatus;
    }
}
