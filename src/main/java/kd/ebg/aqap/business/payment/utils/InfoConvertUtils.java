/*
 * Turns a linked-payment request into per-detail LinkPaymentInfo records, checks them, and builds
 * PaymentInfo objects for four kinds of leg: external pay, transfer up, transfer down and native
 * linked pay. It then maps a processed PaymentInfo back into a PayDetail for the response. Data
 * runs from convertLinkPayRequest to checkInvalidPayments, then through one of the convert4*
 * builders, which all share convert4Common, and ends in converPaymentInfo2PaymentDetail.
 * getLinkPayConfig supplies the string that the transfer builders compare against. The customer ID
 * and request sequence ID are read from the thread's EBContext, so the conversion methods rely on
 * that context being set for the current request.
 */
package kd.ebg.aqap.business.payment.utils;

import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Preconditions;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.id.ID;
import kd.ebg.aqap.business.payment.exception.IllegalPaymentResult;
import kd.ebg.aqap.business.payment.exception.InvalidPaymentResult;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.linkpay.LinkPayDetail;
import kd.ebg.aqap.common.entity.biz.linkpay.LinkPayRequest;
import kd.ebg.aqap.common.entity.biz.linkpay.LinkPayRequestBody;
import kd.ebg.aqap.common.entity.biz.pay.PayDetail;
import kd.ebg.aqap.common.entity.biz.status.EbStatus;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.properties.BusinessPropertyConfig;
import kd.ebg.aqap.common.framework.properties.LinkPayConfig;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.model.LinkPaymentInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.ReUtil;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.entity.base.EBHeader;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.service.acnt.BankAcntService;
import kd.ebg.egf.common.framework.service.keywords.BankKeyWordsService;
import kd.ebg.egf.common.framework.service.properties.ObjectPropertyService;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.properties.ObjectPropertiesKey;
import kd.ebg.egf.common.utils.file.FieldUtils;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

public class InfoConvertUtils {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(InfoConvertUtils.class);


    /**
     * Reads the tenant-scoped property LINK_PAY_CONFIG for object name BANK_BUSINESS, keyed by the
     * given bank version. convert4TransUp and convert4TransDown later compare the result, ignoring
     * case, with the ALLOCATION_AND_PAY key to pick the sub-business type.
     */
    public static String getLinkPayConfig(String bankVersion) {
        ObjectPropertyService objectPropertyService = SpringContextUtil.getBean(ObjectPropertyService.class);
        ObjectPropertiesKey key = new ObjectPropertiesKey();
        key.setAttrKey("LINK_PAY_CONFIG");
        // The tenant comes from RequestContext, so this lookup needs a request context bound to
        // the current thread.
        key.setCustomID(RequestContext.get().getTenantId());
        key.setObjectID(bankVersion);
        key.setObjectName("BANK_BUSINESS");
        String value = objectPropertyService.getPropertyValue(key);
        // Only a missing (null) property falls back to the COMMON_PAY key. Any stored value is
        // returned exactly as found.
        if (value == null) {
            value = LinkPayConfig.COMMON_PAY.getKey();
        }
        return value;
    }


    /**
     * 联动支付中的对外支付，收款账户从入参中获取
     *
     * @param linkPaymentInfo 明细支付信息
     * @param payerAcntNo     付款账户
     * @return 支付信息PaymentInfo
     */
    public static PaymentInfo convert4Pay(LinkPaymentInfo linkPaymentInfo, String payerAcntNo) {
        // The payer is resolved from the account registry by number. The payee is assembled field
        // by field from the detail, because an external receiver is not looked up.
        PaymentInfo paymentInfo = new PaymentInfo();
        paymentInfo.setBizType("pay");
        paymentInfo.setSubBizType("pay");

        // The flag is true only when payeeType equals "individual" ignoring case. Any other value,
        // including null, marks the payee as a company.
        paymentInfo.setIndividual("individual".equalsIgnoreCase(linkPaymentInfo.getPayeeType()));

        BankAcnt payer = BankAcntService.getInstance().selectByAccNo(payerAcntNo);

        BankAcnt payee = new BankAcnt();

        payee.setBankAddress(linkPaymentInfo.getPayeeBankAddr());
        payee.setAccNo(linkPaymentInfo.getPayeeAccNo());
        payee.setAccName(linkPaymentInfo.getPayeeAccName());
        payee.setBankName(linkPaymentInfo.getPayeeBankName());
        payee.setCountry(linkPaymentInfo.getPayeeCountry());
        payee.setProvince(linkPaymentInfo.getPayeeProvince());
        payee.setCity(linkPaymentInfo.getPayeeCity());

        // This is the only builder that forwards the detail's own totalCount. The transfer and
        // native builders pass a count of 1.
        int totalCount = CheckUtil.checkInt(linkPaymentInfo.getTotalCount().toString(), "totalCount");
        BigDecimal amount = CheckUtil.checkBigDecimal(linkPaymentInfo.getAmount().toString(), "amount");
        // The "linkPay_pay" tag selects the CNAPS branch in convert4Common and also supplies the
        // "_pay" suffix of the insert batch sequence.
        convert4Common(paymentInfo, linkPaymentInfo, payer, payee, "linkPay_pay", linkPaymentInfo.getDetailSeqId(),
                amount, totalCount);
        return paymentInfo;
    }


    /**
     * Builds a transfer between two registered accounts, both resolved by number. With the
     * ALLOCATION_AND_PAY config the leg becomes pay_for_capital_allocation with the fund-raise
     * label. Any other config gives plain pay with the business-payment label. convert4Common only
     * fills useCn from the detail's useMsg when it is still empty, so the label set here takes
     * precedence.
     */
    public static PaymentInfo convert4TransUp(LinkPaymentInfo linkPaymentInfo, String payerAcntNo, String payeeAcntNo,
                                              String linkPayConfig) {
        PaymentInfo paymentInfo = new PaymentInfo();
        paymentInfo.setBizType("pay");
        if (linkPayConfig.equalsIgnoreCase(LinkPayConfig.ALLOCATION_AND_PAY.getKey())) {
            paymentInfo.setSubBizType("pay_for_capital_allocation");
            paymentInfo.setUseCn(ResManager.loadKDString("资金上划", "InfoConvertUtils_0", "ebg-aqap-business"));
        } else {
            paymentInfo.setSubBizType("pay");
            paymentInfo.setUseCn(ResManager.loadKDString("业务支付", "InfoConvertUtils_1", "ebg-aqap-business"));
        }
        // Transfers between registered accounts are always marked as company payments, whatever
        // the detail's payee type.
        paymentInfo.setIndividual(Boolean.FALSE);
        BankAcntService bankAcntService = BankAcntService.getInstance();
        BankAcnt payer = bankAcntService.selectByAccNo(payerAcntNo);
        BankAcnt payee = bankAcntService.selectByAccNo(payeeAcntNo);

        BigDecimal amount = CheckUtil.checkBigDecimal(linkPaymentInfo.getAmount().toString(), "amount");
        // Each transfer leg is sent as a single item, so the total count is fixed at 1.
        convert4Common(paymentInfo, linkPaymentInfo, payer, payee, "linkPay_transUp", linkPaymentInfo.getDetailSeqId(),
                amount, 1);
        return paymentInfo;
    }


    /**
     * Mirrors convert4TransUp with the fund-allocation-down label. It also logs the resulting
     * sub-business type, purpose text and same-bank flag after convert4Common has computed them.
     */
    public static PaymentInfo convert4TransDown(LinkPaymentInfo linkPaymentInfo, String payerAcntNo, String payeeAcntNo,
                                                String linkPayConfig) {
        PaymentInfo paymentInfo = new PaymentInfo();
        paymentInfo.setBizType("pay");
        if (linkPayConfig.equalsIgnoreCase(LinkPayConfig.ALLOCATION_AND_PAY.getKey())) {
            paymentInfo.setSubBizType("pay_for_capital_allocation");
            paymentInfo.setUseCn(ResManager.loadKDString("资金下拨", "InfoConvertUtils_2", "ebg-aqap-business"));
        } else {
            paymentInfo.setSubBizType("pay");
            paymentInfo.setUseCn(ResManager.loadKDString("业务支付", "InfoConvertUtils_1", "ebg-aqap-business"));
        }
        paymentInfo.setIndividual(Boolean.FALSE);
        BankAcntService bankAcntService = BankAcntService.getInstance();
        BankAcnt payer = bankAcntService.selectByAccNo(payerAcntNo);
        BankAcnt payee = bankAcntService.selectByAccNo(payeeAcntNo);

        BigDecimal amount = CheckUtil.checkBigDecimal(linkPaymentInfo.getAmount().toString(), "amount");
        convert4Common(paymentInfo, linkPaymentInfo, payer, payee, "linkPay_transDown", linkPaymentInfo.getDetailSeqId(),
                amount, 1);

        // This runs after convert4Common, so is2SameBank reflects the value that isSameBank worked
        // out.
        StringBuilder sb = new StringBuilder();
        sb.append("linkPay_transDown").append("| subBizType=").append(paymentInfo.getSubBizType()).append("| useCn=")
                .append(paymentInfo.getUseCN()).append("| isSameBank=").append(paymentInfo.is2SameBank());

        logger.info(sb.toString());

        return paymentInfo;
    }


    /**
     * The payer is the first child account and the parent account becomes the "third" account on
     * the PaymentInfo. Both must exist in the registry, otherwise a service exception naming the
     * missing account number is thrown. The payee is built from the detail, as in convert4Pay.
     */
    public static PaymentInfo convert4NativeLinkPay(LinkPaymentInfo linkPaymentInfo) {
        PaymentInfo paymentInfo = new PaymentInfo();
        String payerAcntNo = linkPaymentInfo.getChildAcnt1();
        paymentInfo.setBizType("pay");
        paymentInfo.setSubBizType("pay_for_linkpay");

        paymentInfo.setIndividual("individual".equalsIgnoreCase(
                linkPaymentInfo.getPayeeType()));

        BankAcntService bankAcntService = BankAcntService.getInstance();
        BankAcnt payer = bankAcntService.selectByAccNo(payerAcntNo);

        // Rejects an unregistered child account before any of its fields are read.
        if (payer == null) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("联动支付的子账号[%s]不存在。"
                    , "InfoConvertUtils_39", "ebg-aqap-business"), payerAcntNo));
        }

        BankAcnt thirdAcnt = bankAcntService.selectByAccNo(linkPaymentInfo.getParentAcnt());

        // The parent account is checked the same way, because its fields are copied just below.
        if (thirdAcnt == null) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("联动支付的母账号[%s]不存在。"
                    , "InfoConvertUtils_40", "ebg-aqap-business"), linkPaymentInfo.getParentAcnt()));
        }


        BankAcnt payee = new BankAcnt();
        payee.setAccNo(linkPaymentInfo.getPayeeAccNo());
        payee.setBankAddress(linkPaymentInfo.getPayeeBankAddr());
        payee.setAccName(linkPaymentInfo.getPayeeAccName());
        payee.setBankName(linkPaymentInfo.getPayeeBankName());
        payee.setCountry(linkPaymentInfo.getPayeeCountry());
        payee.setProvince(linkPaymentInfo.getPayeeProvince());
        payee.setCity(linkPaymentInfo.getPayeeCity());
        // convert4Common's branch for types other than pay copies payee.getCnaps() into
        // incomeCnaps. Setting the code here is therefore how the detail's CNAPS code reaches a
        // native linked payment.
        payee.setCnaps(linkPaymentInfo.getPayeeCnapsCode());

        // The parent account's department, name, number, area code, address and bank name become
        // the third-account fields.
        paymentInfo.setThirdAccDept(thirdAcnt.getAccDept());
        paymentInfo.setThirdAccName(thirdAcnt.getAccName());
        paymentInfo.setThirdAccNo(thirdAcnt.getAccNo());
        paymentInfo.setThirdAreaCode(thirdAcnt.getAreaCode());
        paymentInfo.setThirdBankAddress(thirdAcnt.getBankAddress());
        paymentInfo.setThirdBankName(thirdAcnt.getBankName());

        BigDecimal amount =
                CheckUtil.checkBigDecimal(linkPaymentInfo.getAmount().toString(), "amount");
        convert4Common(paymentInfo, linkPaymentInfo, payer, payee, "linkPay_native",
                linkPaymentInfo.getDetailSeqId(), amount, 1);
        return paymentInfo;
    }

    /**
     * 用付款账户、收款账户和明细支付信息填充paymentInfo
     */
    private static void convert4Common(PaymentInfo paymentInfo, LinkPaymentInfo linkPaymentInfo, BankAcnt payer,
                                       BankAcnt payee, String linkpayType, String detailSeqId, BigDecimal amount, int total) {
        // Custom ID and request sequence ID come from the thread-bound EBContext.
        EBContext context = EBContext.getContext();
        String currency = linkPaymentInfo.getCurrency();
        // The batch sequence ID is passed through CheckUtil.checkStringNotNull with a field label
        // and the "payment detail" section label.
        String batchSeqID =
                CheckUtil.checkStringNotNull(linkPaymentInfo.getBatchSeqId(), ResManager.loadKDString("'批次流水'(batchSeqID)", "InfoConvertUtils_6", "ebg-aqap-business")
                        , ResManager.loadKDString("支付明细", "InfoConvertUtils_7", "ebg-aqap-business"), -1);
        String feeType = linkPaymentInfo.getFeeType();

        paymentInfo.setCustomID(context.getCustomID());
        // Each PaymentInfo gets its own request sequence from Sequence, so the legs built for one
        // detail do not share it.
        paymentInfo.setRequestSeq(Sequence.genSequence());

        // Precondition: payer and payee are non-null, because their getters are called directly
        // from here on.
        paymentInfo.setAccNo(payer.getAccNo());
        paymentInfo.setBankName(payer.getBankName());
        paymentInfo.setAccName(payer.getAccName());
        paymentInfo.setBankVersionID(payer.getBankVersionId());
        paymentInfo.setBankLoginID(payer.getBankLoginId());
        paymentInfo.setBankAddress(payer.getBankAddress());
        paymentInfo.setAreaCode(payer.getAreaCode());
        paymentInfo.setAccDept(payer.getAccDept());
        paymentInfo.setAccCountry(payer.getCountry());
        paymentInfo.setAccProvince(payer.getProvince());
        paymentInfo.setAccCity(payer.getCity());

        paymentInfo.setIncomeBankAddress(payee.getBankAddress());
        paymentInfo.setIncomeAccNo(payee.getAccNo());
        paymentInfo.setIncomeAccName(payee.getAccName());
        paymentInfo.setIncomeBankName(payee.getBankName());
        paymentInfo.setIncomeCountry(payee.getCountry());
        paymentInfo.setIncomeProvince(payee.getProvince());
        paymentInfo.setIncomeCity(payee.getCity());
        paymentInfo.setIncomeAccDept(payee.getAccDept());
        paymentInfo.setIncomeAreaCode(payee.getAreaCode());
        paymentInfo.setIncomeSwiftCode(payee.getSwiftCode());
        paymentInfo.setCurrency(currency);
        // currency and isoCurrencyCode keep the code as given. payCurrency holds the bank-side
        // code produced by CurrencyUtils.convert2Bank.
        paymentInfo.setPayCurrency(CurrencyUtils.convert2Bank(currency));

        paymentInfo.setIsoCurrencyCode(currency);
        paymentInfo.setBatchSeqID(batchSeqID);
        // total is the count chosen by the caller: the detail's totalCount for external pay, and 1
        // for the other builders.
        paymentInfo.setTotalCount(total);
        // totalAmount is the batch-wide total that convertLinkPayRequest placed on every detail.
        // amount is this leg's own sum.
        BigDecimal totalAmount =
                CheckUtil.checkBigDecimal(linkPaymentInfo.getTotalAmount().toString(), "totalAmount");
        paymentInfo.setTotalAmount(totalAmount);
        paymentInfo.setAmount(amount);
        paymentInfo.setFeeType(feeType);

        // 入库批次流水：请求流水号加联动类型后缀
        paymentInfo.setInsertBatchSeq(context.getRequestSeqID() + linkpayType.replace("linkPay", ""));
        // The internal ID is a fresh long from ID.genLongId, stored as a string.
        // converPaymentInfo2PaymentDetail later returns it as ebSeqId.
        paymentInfo.setId(String.valueOf(ID.genLongId()));

        // detailBizNo goes through the same not-null check as batchSeqID.
        String detailBizNo =
                CheckUtil.checkStringNotNull(linkPaymentInfo.getDetailBizNo()
                        , ResManager.loadKDString("'业务参考流水'(detailBizNo)", "InfoConvertUtils_8", "ebg-aqap-business")
                        , ResManager.loadKDString("支付明细", "InfoConvertUtils_7", "ebg-aqap-business"), -1);
        // 生成明细流水号
        paymentInfo.setDetailSeqID(Sequence.gen18Sequence());
        // 联动支付的明细流水号
        paymentInfo.setLinkpayDetailSeqId(detailSeqId);
        paymentInfo.setDetailBizNo(detailBizNo);

        // isSameBank needs the payer's bank version and name and the payee's bank name. These
        // lines must therefore stay after the payer and payee fields are copied.
        paymentInfo.setSameBank(InfoConvertUtils.isSameBank(paymentInfo.getBankVersionID(), paymentInfo.getBankName(),
                paymentInfo.getIncomeBankName()));
        // isSameCity compares bankAddress and incomeBankAddress, which were set above.
        paymentInfo.setSameCity(InfoConvertUtils.isSameCity(paymentInfo));
        // The urgent flag is set from this PaymentInfo's own is2Urgent().
        paymentInfo.setUrgent(paymentInfo.is2Urgent());

        // This CNAPS block reads is2SameBank, so it must run after setSameBank above. For external
        // pay, a missing incomeCnaps is taken from the detail. For every other type, the payee
        // account's CNAPS is used.
        if ("linkPay_pay".equalsIgnoreCase(linkpayType)) {
            // 收款联行号未设置时取入参中的联行号
            if (paymentInfo.getIncomeCnaps() == null) {
                paymentInfo.setIncomeCnaps(linkPaymentInfo.getPayeeCnapsCode());
            }
            // 跨行时把联行号写入收款账户
            if (!paymentInfo.is2SameBank()) {
                payee.setCnaps(linkPaymentInfo.getPayeeCnapsCode());
                if (StringUtils.isEmpty(linkPaymentInfo.getPayeeCnapsCode())) {
                    InfoConvertUtils.logger.info("跨行对外支付，联行号为空");
                }
            }
        } else {
            // For transfers this is the registered account's CNAPS. For a native linked payment it
            // is the detail's code, set on the payee by convert4NativeLinkPay.
            paymentInfo.setIncomeCnaps(payee.getCnaps());
        }

        // A null force flag is treated as false, so setForce always receives a value.
        Boolean forceManual = linkPaymentInfo.getForceManual();
        if (forceManual == null) {
            forceManual = Boolean.FALSE;
        }
        paymentInfo.setForce(forceManual);

        // useCn is filled from the detail's useMsg only when the caller has not already set a
        // label, which only the transfer builders do.
        if (StringUtils.isEmpty(paymentInfo.getUseCn())) {
            paymentInfo.setUseCn(
                    CheckUtil.checkStringNotNull(linkPaymentInfo.getUseMsg(),
                            ResManager.loadKDString("用途描述", "InfoConvertUtils_9", "ebg-aqap-business")
                            , ResManager.loadKDString("支付明细", "InfoConvertUtils_7", "ebg-aqap-business"), -1));
        }

        // useCode is always taken from the detail and checked for not-null.
        String useCode = CheckUtil.checkStringNotNull(linkPaymentInfo.getUseCode()
                , ResManager.loadKDString("用途编码", "InfoConvertUtils_10", "ebg-aqap-business")
                , ResManager.loadKDString("支付明细", "InfoConvertUtils_7", "ebg-aqap-business"), -1);
        paymentInfo.setUseCode(useCode);

        // When BusinessPropertyConfig.isPaymentIsSameInTimeLimited() is true, the summary
        // (descMsg) is mandatory. Otherwise it goes through formatStringMaybeNull.
        if (BusinessPropertyConfig.isPaymentIsSameInTimeLimited()) {
            paymentInfo.setExplanation(
                    CheckUtil.checkStringNotNull(linkPaymentInfo.getDescMsg()
                            , ResManager.loadKDString("付款摘要(descMsg)", "InfoConvertUtils_11", "ebg-aqap-business")
                            , ResManager.loadKDString("支付明细", "InfoConvertUtils_7", "ebg-aqap-business"), -1));
        } else {
            paymentInfo.setExplanation(CheckUtil.formatStringMaybeNull(linkPaymentInfo.getDescMsg()));
        }

        String verifyField = linkPaymentInfo.getVerifyField();

        // convertLinkPayRequest has already set the booking date, using the current time when the
        // request left it blank.
        paymentInfo.setBookingTime(linkPaymentInfo.getBookingDate());
        paymentInfo.setVerifyField(verifyField);

        // The detail's reserved1..reserved4 are stored through the setReversed1..setReversed4
        // setters.
        paymentInfo.setReversed1(linkPaymentInfo.getReserved1());
        paymentInfo.setReversed2(linkPaymentInfo.getReserved2());
        paymentInfo.setReversed3(linkPaymentInfo.getReserved3());
        paymentInfo.setReversed4(linkPaymentInfo.getReserved4());
        // Stores the leg type tag, the same value that chose the CNAPS branch and the
        // batch-sequence suffix.
        paymentInfo.setLinkpayType(linkpayType);
    }

    /**
     * Checks two steps in order. First, same bank if the names are equal ignoring case, or if the
     * payee bank name contains the payer bank name (case-sensitive). Failing that, it loads the
     * keywords for the payer's bank version and matches if the payee name contains any keyword or
     * a keyword contains the payee name. Example: payer "Bank A" and payee "Bank A Branch 1" match
     * on the first step. Both names must be non-null, since they are dereferenced directly.
     */
    public static boolean isSameBank(String payerBankVersionId, String payerBankName, String incomeBankName) {
        if (payerBankName.equalsIgnoreCase(incomeBankName) || (incomeBankName.contains(payerBankName))) {
            return true;
        }
        // The keyword lookup runs only when the direct name comparison fails.
        List<String> keyWords = BankKeyWordsService.getInstance().getKeyWords(payerBankVersionId);

        for (String keyWord : keyWords) {
            if (incomeBankName.contains(keyWord) || keyWord.contains(incomeBankName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same city only when both addresses are non-empty and one, after trimming, contains the
     * other. Example: payer "杭州市" becomes "杭州" and payee "杭州西湖区" contains it, so the result is
     * true. An empty address on either side gives false.
     */
    public static boolean isSameCity(PaymentInfo info) {
        String payAddr = info.getBankAddress();
        String incomeAddr = info.getIncomeBankAddress();
        if (StringUtils.isEmpty(payAddr)) {
            return false;
        }
        if (StringUtils.isEmpty(incomeAddr)) {
            return false;
        }
        // Addresses of two characters or fewer are compared as they are. Longer ones have every
        // occurrence of the loaded city and county texts removed.
        if (payAddr.length() > 2) {
            payAddr = payAddr.replace(ResManager.loadKDString("市", "InfoConvertUtils_12", "ebg-aqap-business"), "").replace(ResManager.loadKDString("县", "InfoConvertUtils_13", "ebg-aqap-business"), "");
        }
        if (incomeAddr.length() > 2) {
            incomeAddr = incomeAddr.replace(ResManager.loadKDString("市", "InfoConvertUtils_12", "ebg-aqap-business"), "").replace(ResManager.loadKDString("县", "InfoConvertUtils_13", "ebg-aqap-business"), "");
        }

        return payAddr.contains(incomeAddr) || incomeAddr.contains(payAddr);
    }

    /**
     * Validates the header and body and builds one template LinkPaymentInfo with the batch-wide
     * fields. It then creates one record per detail from that template and adds the detail's
     * payee, amount, purpose, booking and reserved fields. The amounts are summed as they go, and
     * the batch is rejected when the sum differs from the declared totalAmount. The returned list
     * keeps the order of the details.
     */
    public static List<LinkPaymentInfo> convertLinkPayRequest(LinkPayRequest linkPayRequest) {
        logger.info("LinkPayRequest转换为LinkPaymentInfo并校验...");
        EBContext context = EBContext.getContext();
        EBHeader header = linkPayRequest.getHeader();
        String bizType = header.getBizType();
        String subBizType = header.getSubBizType();
        String currency = header.getCurrency();

        LinkPayRequestBody body = linkPayRequest.getBody();
        if (body == null) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("LinkPayRequestBody不能为空", "InfoConvertUtils_14", "ebg-aqap-business"));
        }

        List<LinkPayDetail> details = body.getDetails();

        int totalCount =
                CheckUtil.checkInt(body.getTotalCount(), ResManager.loadKDString("批量数(totalCount)", "InfoConvertUtils_15", "ebg-aqap-business"));
        // A null details list skips this count check. It is rejected later by the isEmpty check,
        // after the account and fee checks have run.
        if (details != null && totalCount != details.size()) {
            throw EBExceiptionUtil
                    .serviceException(ResManager.loadKDString("批量数(totalCount)与实际详细付款信息(details)对象数量不一致", "InfoConvertUtils_16", "ebg-aqap-business"));
        }

        // This template carries the fields shared by every detail and is copied into each record
        // in the loop below.
        LinkPaymentInfo linkPaymentInfo = new LinkPaymentInfo();
        linkPaymentInfo.setBizType(bizType);
        linkPaymentInfo.setSubBizType(subBizType);
        linkPaymentInfo.setCurrency(currency);
        linkPaymentInfo.setCustomId(context.getCustomID());
        linkPaymentInfo.setBatchSeqId(body.getBatchSeqID());
        // The insert batch sequence starts as the raw request sequence ID. convert4Common later
        // adds a leg-type suffix to its own copy.
        linkPaymentInfo.setInsertBatchSeq(context.getRequestSeqID());

        linkPaymentInfo.setParentAcnt(CheckUtil.checkStringNotNull(body.getParentAcnt()
                , ResManager.loadKDString("母账号(parentAcnt)", "InfoConvertUtils_17", "ebg-aqap-business")
                , "body", -1));
        linkPaymentInfo.setChildAcnt1(CheckUtil.checkStringNotNull(body.getChildAcnt1()
                , ResManager.loadKDString("子账号1(childAcnt1)", "InfoConvertUtils_18", "ebg-aqap-business")
                , "body", -1));

        // 读取幂等性标识
        boolean idempotency = false;
        // extData at the request level takes precedence. The body's extData is consulted only when
        // the request-level one is empty. A request-level extData without the key leaves
        // idempotency false even if the body sets it.
        if (kd.ebg.egf.common.utils.string.StringUtils.isNotEmpty(linkPayRequest.getExtData())) {
            JSONObject jsonObject = JSONObject.parseObject(linkPayRequest.getExtData());
            if (jsonObject.containsKey("idempotency")) {
                idempotency = jsonObject.getBoolean("idempotency");
            }
        } else if (kd.ebg.egf.common.utils.string.StringUtils.isNotEmpty(linkPayRequest.getBody().getExtData())) {
            JSONObject jsonObject = JSONObject.parseObject(linkPayRequest.getBody().getExtData());
            if (jsonObject.containsKey("idempotency")) {
                idempotency = jsonObject.getBoolean("idempotency");
            }
        }
        linkPaymentInfo.setIdempotency(idempotency);

        // Only one level of child account is supported. Any non-blank value in childAcnt2 to
        // childAcnt5 is logged and the whole request is rejected.
        if (StringUtils.isNotBlank(body.getChildAcnt2())
                || StringUtils.isNotBlank(body.getChildAcnt3())
                || StringUtils.isNotBlank(body.getChildAcnt4())
                || StringUtils.isNotBlank(body.getChildAcnt5())) {
            InfoConvertUtils.logger.info("联动支付不支持多级子账户，当前多级子账户为："
                    + "ChildAcnt2：" + body.getChildAcnt2()
                    + "ChildAcnt3：" + body.getChildAcnt3()
                    + "ChildAcnt4：" + body.getChildAcnt4()
                    + "ChildAcnt5：" + body.getChildAcnt5());
            throw EBExceiptionUtil
                    .serviceException(ResManager.loadKDString("联动支付业务目前不支持多级子账户联动业务，只支持一级子账户联动业务！", "InfoConvertUtils_19", "ebg-aqap-business"));
        }

        // Guava's checkArgument throws IllegalArgumentException with the given message, a
        // different exception type from the service exceptions above.
        Preconditions.checkArgument(CheckUtil.isNotContainSpace(body.getParentAcnt()),
                ResManager.loadKDString("母账号(parentAcnt)包含空格,请检查", "InfoConvertUtils_20", "ebg-aqap-business"));
        Preconditions.checkArgument(CheckUtil.isNotContainSpace(body.getChildAcnt1()),
                ResManager.loadKDString("子账号1(childAcnt1)包含空格,请检查", "InfoConvertUtils_21", "ebg-aqap-business"));

        linkPaymentInfo.setFeeType(CheckUtil.checkStringNotNull(body.getFeeType()
                , ResManager.loadKDString("付费类型(feeType)", "InfoConvertUtils_22", "ebg-aqap-business"), "body", -1));

        // The declared total is compared against the per-detail sum after the loop.
        BigDecimal totalAmount =
                CheckUtil.checkBigDecimal(body.getTotalAmount(), ResManager.loadKDString("总金额(totalAmount)", "InfoConvertUtils_23", "ebg-aqap-business"));
        linkPaymentInfo.setTotalAmount(totalAmount);
        linkPaymentInfo.setTotalCount(totalCount);

        linkPaymentInfo.setBatchBizNo(body.getBatchBizNo());

        if (CollectionUtils.isEmpty(details)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("详细支付信息details为空", "InfoConvertUtils_24", "ebg-aqap-business"));
        }

        List<LinkPaymentInfo> linkPaymentInfos = new ArrayList<>(details.size());

        // Running sum of the truncated detail amounts.
        BigDecimal totalAmountByCalculate = new BigDecimal("0");

        for (LinkPayDetail linkPayDetail : details) {
            LinkPaymentInfo detailLinkPaymentInfo = new LinkPaymentInfo();
            // Each record starts from the template via FieldUtils.fieldsCopy, and the per-detail
            // fields are set over it.
            FieldUtils.fieldsCopy(linkPaymentInfo, detailLinkPaymentInfo);

            detailLinkPaymentInfo.setDetailSeqId(linkPayDetail.getDetailSeqID());
            detailLinkPaymentInfo.setDetailBizNo(linkPayDetail.getDetailBizNo());

            detailLinkPaymentInfo.setPayeeBankAddr(linkPayDetail.getIncomeBankAddress());
            detailLinkPaymentInfo.setPayeeAccNo(linkPayDetail.getIncomeAccNo());
            detailLinkPaymentInfo.setPayeeAccName(linkPayDetail.getIncomeAccName());
            detailLinkPaymentInfo.setPayeeBankName(linkPayDetail.getIncomeBankName());
            detailLinkPaymentInfo.setPayeeCountry(linkPayDetail.getIncomeCountry());
            detailLinkPaymentInfo.setPayeeProvince(linkPayDetail.getIncomeProvince());
            detailLinkPaymentInfo.setPayeeCity(linkPayDetail.getIncomeCity());
            detailLinkPaymentInfo.setPayeeType(linkPayDetail.getIncomeType());

            BigDecimal amount;

            // A missing amount counts as zero. Otherwise it is truncated to two decimals with
            // ROUND_DOWN, and that truncated value is both stored and summed. Example: details
            // "10.129" and "10.13" become 10.12 and 10.13, which sum to 20.25, so a declared total
            // of "20.25" passes. A non-numeric string makes the BigDecimal constructor throw
            // NumberFormatException.
            if (linkPayDetail.getAmount() == null) {
                amount = new BigDecimal("0");
            } else {
                amount = new BigDecimal(linkPayDetail.getAmount()).setScale(2, BigDecimal.ROUND_DOWN);
            }
            totalAmountByCalculate = totalAmountByCalculate.add(amount);

            detailLinkPaymentInfo.setAmount(amount);

            detailLinkPaymentInfo.setUrgent(linkPayDetail.isUrgent());
            detailLinkPaymentInfo.setPayeeCnapsCode(linkPayDetail.getIncomeCnapsCode());
            detailLinkPaymentInfo.setForceManual(linkPayDetail.isForce());

            detailLinkPaymentInfo.setUseCode(linkPayDetail.getUseCode());
            detailLinkPaymentInfo.setUseMsg(linkPayDetail.getUseCN());
            detailLinkPaymentInfo.setDescMsg(linkPayDetail.getExplanation());
            detailLinkPaymentInfo.setPayeeAreaCode(linkPayDetail.getIncomeAreaCode());
            detailLinkPaymentInfo.setPayeeSwiftCode(linkPayDetail.getIncomeSwiftCode());

            detailLinkPaymentInfo.setMobile(linkPayDetail.getMobile());
            detailLinkPaymentInfo.setEmail(linkPayDetail.getEmail());
            detailLinkPaymentInfo.setVerifyField(linkPayDetail.getVerifyField());

            detailLinkPaymentInfo.setReserved1(linkPayDetail.getReserved1());
            detailLinkPaymentInfo.setReserved2(linkPayDetail.getReserved2());
            detailLinkPaymentInfo.setReserved3(linkPayDetail.getReserved3());

            // A blank booking time means now. An 8-character yyyyMMdd value gets "000000" appended
            // so it parses as midnight. Any other length must already fit yyyyMMddHHmmss, or
            // LocalDateTime.parse throws DateTimeParseException.
            if (StringUtils.isBlank(linkPayDetail.getBookingTime())) {
                detailLinkPaymentInfo.setBookingDate(LocalDateTime.now());
            } else {
                String time = linkPayDetail.getBookingTime();
                if (linkPayDetail.getBookingTime().length() == 8) {
                    time = time + "000000";
                }
                detailLinkPaymentInfo
                        .setBookingDate(LocalDateTime.parse(time, DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
            }

            // reserveds[0] becomes reserved4 and reserveds[1] becomes reserved5. Any further
            // entries are only written to the log.
            String[] reserveds = linkPayDetail.getReserveds();
            if (reserveds != null) {
                if (reserveds.length >= 1) {
                    detailLinkPaymentInfo.setReserved4(reserveds[0]);
                }
                if (reserveds.length >= 2) {
                    detailLinkPaymentInfo.setReserved5(reserveds[1]);
                }
                if (reserveds.length > 2) {
                    for (int j = 2; j < reserveds.length; j++) {
                        InfoConvertUtils.logger.info(reserveds[j]);
                    }
                }
            }

            // Every accepted detail starts in the EB processing state with LinkPayUtils' accepted
            // message.
            detailLinkPaymentInfo.setEbStatus(EbStatus.EB_PROCESSING.getName());
            detailLinkPaymentInfo.setEbStatusMsg(LinkPayUtils.LINKPAY_STATUS_ACCEPTED);

            linkPaymentInfos.add(detailLinkPaymentInfo);
        }

        // compareTo ignores scale, so a declared "100" equals a computed 100.00. Any difference in
        // value rejects the whole request after logging both amounts.
        if (totalAmount.compareTo(totalAmountByCalculate) != 0) {
            logger.info("总金额:{}与每笔金额之和:{}不相等", totalAmount, totalAmountByCalculate);
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("校验异常:总金额不等于每笔金额之和", "InfoConvertUtils_36", "ebg-aqap-business"));
        }

        logger.info("转换校验完成");
        return linkPaymentInfos;
    }

    /**
     * 校验明细信息，不合法的明细记入paymentResult；批次需整体回滚时直接抛出预校验异常
     * @param linkPaymentInfos 待支付的明细
     * @param paymentResult 无效的账户明细
     */
    public static void checkInvalidPayments(List<LinkPaymentInfo> linkPaymentInfos,
                                            InvalidPaymentResult paymentResult) {
        // Collects, per detail, the message of the first check that throws. Because Throwable is
        // caught, Guava's IllegalArgumentException and any other error are recorded the same way.
        // A throwing check skips the remaining checks for that detail, but the loop moves on to
        // the next detail.
        IllegalPaymentResult illegalPaymentResult = new IllegalPaymentResult();
        for (LinkPaymentInfo linkPaymentInfo : linkPaymentInfos) {
            try {
                // Length limits: 800 for the summary, and 255 each for payee name, bank name and
                // bank address.
                CheckUtil.checkLength("explanation", linkPaymentInfo.getDescMsg(), 800);
                CheckUtil.checkLength("incomeAccName", linkPaymentInfo.getPayeeAccName(), 255);
                CheckUtil.checkLength("incomeBankName", linkPaymentInfo.getPayeeBankName(), 255);
                CheckUtil.checkLength("incomeBankAddress", linkPaymentInfo.getPayeeBankAddr(), 255);

                CheckUtil.checkStringNotNull(linkPaymentInfo.getDetailSeqId()
                        , ResManager.loadKDString("明细流水(detailSeqID)", "InfoConvertUtils_25", "ebg-aqap-business")
                        , "body", -1);
                CheckUtil.checkStringNotNull(linkPaymentInfo.getDetailBizNo()
                        , ResManager.loadKDString("业务参考流水(detailBizNo)", "InfoConvertUtils_26", "ebg-aqap-business")
                        , "body", -1);
                CheckUtil.formatStringMaybeNull(linkPaymentInfo.getPayeeBankAddr());
                CheckUtil.checkStringNotNull(linkPaymentInfo.getPayeeAccNo()
                        , ResManager.loadKDString("收款账号(IncomeAccNo)", "InfoConvertUtils_27", "ebg-aqap-business")
                        , "body", -1);
                CheckUtil.checkStringNotNull(linkPaymentInfo.getPayeeAccName()
                        , ResManager.loadKDString("收款人名称(IncomeAccName)", "InfoConvertUtils_28", "ebg-aqap-business")
                        , "body", -1);
                Preconditions.checkArgument(CheckUtil.isNotContainSpace(linkPaymentInfo.getPayeeAccNo()),
                        ResManager.loadKDString("收款账号包含空格,请检查", "InfoConvertUtils_29", "ebg-aqap-business"));
                Preconditions.checkArgument(CheckUtil.isNotContainSpace(linkPaymentInfo.getPayeeAccName()),
                        ResManager.loadKDString("收款户名包含空格,请检查", "InfoConvertUtils_30", "ebg-aqap-business"));
                CheckUtil.checkStringNotNull(linkPaymentInfo.getPayeeBankName()
                        , ResManager.loadKDString("收款银行(IncomeBankName)", "InfoConvertUtils_31", "ebg-aqap-business")
                        , "body", -1);
                CheckUtil.formatStringMaybeNull(linkPaymentInfo.getPayeeCountry());
                CheckUtil.formatStringMaybeNull(linkPaymentInfo.getPayeeProvince());
                CheckUtil.formatStringMaybeNull(linkPaymentInfo.getPayeeCity());
                CheckUtil
                        .checkStringNotNull(linkPaymentInfo.getPayeeType()
                                , ResManager.loadKDString("收款人类型(公司/个人标志)(IncomeType)", "InfoConvertUtils_32", "ebg-aqap-business")
                                , "body", -1);
                // For details produced by convertLinkPayRequest the amount is always set, using
                // zero when the request omitted it.
                CheckUtil.checkBigDecimal(String.valueOf(linkPaymentInfo.getAmount())
                        , ResManager.loadKDString("支付金额(amount)", "InfoConvertUtils_33", "ebg-aqap-business"));
                CheckUtil.checkStringNotNull(linkPaymentInfo.getUseCode()
                        , ResManager.loadKDString("用途编码(userCode)", "InfoConvertUtils_34", "ebg-aqap-business")
                        , "body", -1);
                CheckUtil.checkStringNotNull(linkPaymentInfo.getUseMsg()
                        , ResManager.loadKDString("用途描述(useCN)", "InfoConvertUtils_35", "ebg-aqap-business")
                        , "body", -1);
                CheckUtil.formatStringMaybeNull(linkPaymentInfo.getDescMsg());
                // The CNAPS code is optional. When present it must be 1 to 12 digits, so
                // "123456789012" passes while a 13-digit value or "12-34" fails.
                if (!StringUtils.isEmpty(linkPaymentInfo.getPayeeCnapsCode())) {
                    Preconditions.checkArgument(ReUtil.isMatch("^\\d{1,12}$", linkPaymentInfo.getPayeeCnapsCode()),
                            ResManager.loadKDString("收款方联行号格式不正确,只能为不大于12位的纯数字", "InfoConvertUtils_41", "ebg-aqap-business"));
                }
            } catch (Throwable e) {
                illegalPaymentResult.addIllegalPayment(linkPaymentInfo.getDetailSeqId(), e.getMessage());
            }
        }
        // With batch rollback, any illegal detail aborts the whole batch with a pre-check
        // exception listing them. Otherwise the collected result, which may be empty, is handed to
        // paymentResult and the valid details continue.
        if (illegalPaymentResult.isHasIllegal() && paymentResult.isBatchRollBack()) {
            throw EBExceiptionUtil.preCheckException(illegalPaymentResult.toString());
        } else {
            paymentResult.addIllegalPaymentResult(illegalPaymentResult);
        }
    }

    /**
     * Maps a processed PaymentInfo into the response PayDetail. It copies the payee fields,
     * amount, urgency, force flag and purpose, and converts the internal PaymentState to an EB
     * status. Status and bank messages are prefixed with their source titles. The bank batch
     * sequence is taken from the system field when present, otherwise from the PaymentInfo's own
     * value.
     */
    public static PayDetail converPaymentInfo2PaymentDetail(PaymentInfo paymentInfo) {
        PayDetail paymentDetail = new PayDetail();
        paymentDetail.setDetailSeqID(paymentInfo.getDetailSeqId());
        paymentDetail.setDetailBizNo(paymentInfo.getDetailBizNo());
        paymentDetail.setIncomeAccNo(paymentInfo.getIncomeAccNo());
        paymentDetail.setIncomeAccName(paymentInfo.getIncomeAccName());
        // is2Individual is mapped back to the same "individual"/"company" strings that the
        // request's payee type uses.
        paymentDetail.setIncomeType(paymentInfo.is2Individual() ? "individual" : "company");
        paymentDetail.setIncomeBankName(paymentInfo.getIncomeBankName());
        paymentDetail.setIncomeBankAddress(paymentInfo.getIncomeBankAddress());
        paymentDetail.setIncomeCountry(paymentInfo.getIncomeCountry());
        paymentDetail.setIncomeProvince(paymentInfo.getIncomeProvince());
        paymentDetail.setIncomeCity(paymentInfo.getIncomeCity());
        paymentDetail.setIncomeAreaCode(paymentInfo.getIncomeAreaCode());
        paymentDetail.setIncomeCnapsCode(paymentInfo.getIncomeCnaps());
        paymentDetail.setIncomeSwiftCode(paymentInfo.getIncomeSwiftCode());
        paymentDetail.setAmount(paymentInfo.getAmount().toString());
        paymentDetail.setUrgent(paymentInfo.getUrgent());
        paymentDetail.setForce(paymentInfo.getForce());
        paymentDetail.setUseCN(paymentInfo.getUseCn());
        paymentDetail.setExplanation(paymentInfo.getExplanation());
        // verifyField is always returned empty, whatever the request carried.
        paymentDetail.setVerifyField("");
        // ebSeqId is the internal ID generated in convert4Common.
        paymentDetail.setEbSeqId(paymentInfo.getId());


        // The numeric status is resolved to a PaymentState and converted to the EB status name.
        String state = EbStatus.convertBankState2EBG(PaymentState.getEnumById(paymentInfo.getStatus())).getName();
        paymentDetail.setEbStatus(state);

        // The error message is appended only when it is non-empty and the status is not SUCCESS.
        // Example: statusMsg "OK" and errorMsg "timeout" on a failed payment give
        // "<title>,OK,timeout", while on success the result is "<title>,OK".
        if (StringUtils.isEmpty(paymentInfo.getErrorMsg()) || paymentInfo.getStatus() == PaymentState.SUCCESS.getId()) {
            paymentDetail.setEbStatusMsg(addTitle(ResManager.loadKDString("银企返回", "InfoConvertUtils_37", "ebg-aqap-business")
                    , paymentInfo.getStatusMsg()));
        } else {
            paymentDetail.setEbStatusMsg(
                    addTitle(ResManager.loadKDString("银企返回", "InfoConvertUtils_37", "ebg-aqap-business")
                            , paymentInfo.getStatusMsg())
                            + "," + paymentInfo.getErrorMsg());
        }
        // A non-empty bank batch sequence stored as a system field wins over getBankBatchSeqId().
        if (!StringUtils.isEmpty(PaymentInfoSysFiled.get(paymentInfo, PaymentInfoSysFieldConstants.BANK_BATCH_SEQ_ID))) {
            paymentDetail.setBankBatchSeqId(
                    PaymentInfoSysFiled.get(paymentInfo, PaymentInfoSysFieldConstants.BANK_BATCH_SEQ_ID));
        } else {
            paymentDetail.setBankBatchSeqId(paymentInfo.getBankBatchSeqId());
        }
        paymentDetail.setBankDetailSeqId(paymentInfo.getBankDetailSeqId());
        paymentDetail.setBankStatus(paymentInfo.getBankStatus());
        paymentDetail.setBankMsg(addTitle(ResManager.loadKDString("银行返回", "InfoConvertUtils_38", "ebg-aqap-business")
                , paymentInfo.getBankMsg()));
        paymentDetail.setAmount(paymentInfo.getAmount().toString());
        return paymentDetail;
    }

    /**
     * Prefixes content with the title and a comma, e.g. ("T", "done") gives "T,done". Null or
     * empty content is returned unchanged, so an absent message stays absent rather than becoming
     * a bare title.
     */
    private static String addTitle(String title, String content) {
        if (kd.ebg.egf.common.utils.string.StringUtils.isEmpty(content)) {
            return content;
        } else {
            return title + "," + content;
        }
    }
}
