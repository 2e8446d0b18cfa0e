/*
 * Converts between the overseas-payment request and response objects and the generic payment
 * model. getPayRequest turns an overseas request into a plain PayRequest.
 * complementOverseaPayDetail then fills overseas-only fields on a PaymentInfo list, pairing each
 * entry with a request detail by index and collecting per-detail validation failures. On the way
 * back, convert2OverseaPaymentResponse and getQueryOverseaPayResponse build response bodies
 * through convertInfos2OverseaPaymentBody, which maps each PaymentInfo with
 * paymentInfo2OverseaPaymentDetail. convertQueryOverseaPayment2Info builds a one-entry PaymentInfo
 * list that carries only the batch sequence id for a status query.
 */
package kd.ebg.aqap.business.payment.utils;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.exception.IllegalPaymentResult;
import kd.ebg.aqap.business.payment.exception.InvalidPaymentResult;
import kd.ebg.aqap.common.entity.biz.pay.OverseaPayBody;
import kd.ebg.aqap.common.entity.biz.pay.OverseaPayDetail;
import kd.ebg.aqap.common.entity.biz.pay.OverseaPayRequest;
import kd.ebg.aqap.common.entity.biz.pay.OverseaPayResponse;
import kd.ebg.aqap.common.entity.biz.pay.PayBody;
import kd.ebg.aqap.common.entity.biz.pay.PayDetail;
import kd.ebg.aqap.common.entity.biz.pay.PayRequest;
import kd.ebg.aqap.common.entity.biz.querypay.QueryOverseaPayRequest;
import kd.ebg.aqap.common.entity.biz.querypay.QueryOverseaPayRequestBody;
import kd.ebg.aqap.common.entity.biz.querypay.QueryOverseaPayResponse;
import kd.ebg.aqap.common.entity.biz.status.EbStatus;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.ISOCountryUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBPreCheckException;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.CountryISOCode;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.file.FieldUtils;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * 境外
 */
public class OverseaPaymentConvertUtil {

    /**
     * Used only to warn when a detail has no exchange contract.
     */
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(OverseaPaymentConvertUtil.class);

    /**
     * Resolved once when the class loads and passed as the section label to the CheckUtil not-null
     * checks on detail fields.
     */
    public static final String PAYMENT_DETAIL = getPaymentDetail();

    /**
     * Looks up the localized label by key in the ebg-aqap-business resource bundle; each call
     * performs a fresh lookup.
     */
    public static String getPaymentDetail() {
        return ResManager.loadKDString("支付明细", "OverseaPaymentConvertUtil_0", "ebg-aqap-business");
    }

    /**
     * Passes the request's header object to the new request unchanged and copies the batch-level
     * fields one by one. Only the details need conversion, so the result can enter the generic
     * payment flow.
     */
    public static PayRequest getPayRequest(OverseaPayRequest request) {
        PayRequest payRequest = new PayRequest();
        PayBody payBody = new PayBody();
        payRequest.setBody(payBody);
        payRequest.setHeader(request.getHeader());
        OverseaPayBody overseaBody = request.getBody();
        payBody.setBatchBizNo(overseaBody.getBatchBizNo());
        payBody.setBatchSeqID(overseaBody.getBatchSeqID());
        // Each overseas detail becomes a new PayDetail; the order is kept, so index i still refers
        // to the same payment.
        payBody.setDetails(overseaPayDetailConvertPayDetail(overseaBody.getDetails()));
        payBody.setFeeType(overseaBody.getFeeType());
        payBody.setThirdAccNo(overseaBody.getThirdAccNo());
        payBody.setTotalAmount(overseaBody.getTotalAmount());
        payBody.setTotalCount(overseaBody.getTotalCount());
        payBody.setVerifyField(overseaBody.getVerifyField());
        return payRequest;
    }

    /**
     * Precondition: paymentInfoList must be at least as long as the request details and in the
     * same order, since element i is paired with detail i; a shorter list throws
     * IndexOutOfBoundsException. EBPreCheckException and EBServiceException raised for one detail
     * are recorded against its detailSeqID, and the loop moves on; other exceptions propagate.
     */
    public static void complementOverseaPayDetail(List<PaymentInfo> paymentInfoList, OverseaPayRequest request, InvalidPaymentResult paymentResult) {
        List<OverseaPayDetail> details = request.getBody().getDetails();
        IllegalPaymentResult illegalPaymentResult = new IllegalPaymentResult();
        // Setters that ran before a failing check stay applied, so a rejected detail's PaymentInfo
        // can be partly filled.
        for (int i = 0; i < details.size(); i++) {
            OverseaPayDetail detail = details.get(i);
            PaymentInfo info = paymentInfoList.get(i);
            try {
                info.setPayerFeeAccNo(detail.getPayerFeeAccNo());
                info.setPayerFeeCurrency(detail.getPayerFeeCurrency());
                info.setPayerFeeType(detail.getPayerFeeType());
                // The label shows a 1-based position: for i = 0 the message refers to the 1st
                // payment.
                info.setActualAmount(CheckUtil.checkBigDecimal(detail.getActualAmount(),
                        String.format(ResManager.loadKDString("第%s笔的实际交易金额", "OverseaPaymentConvertUtil_12", "ebg-aqap-business"), i + 1)));
                // Unlike the amount label above, this check receives the 0-based index i.
                info.setPayCurrency(CheckUtil.checkStringNotNull(detail.getPayCurrency(),
                        ResManager.loadKDString("支付币别（收款币别）", "OverseaPaymentConvertUtil_3", "ebg-aqap-business"), PAYMENT_DETAIL, i));
                info.setPayeeBankCode(detail.getIncomeBankCode());
                // Only the subBizType "overseaPay" makes the exchange rate and receiving country
                // mandatory and checks countries against the ISO table; other subtypes skip all of
                // this.
                if ("overseaPay".equals(request.getHeader().getSubBizType())) {
                    info.setExchangeRate(CheckUtil.checkStringNotNull(detail.getExchangeRate(), ResManager.loadKDString("协定汇率不为空", "OverseaPaymentConvertUtil_4", "ebg-aqap-business"), PAYMENT_DETAIL, i));
                    info.setIncomeCountry(CheckUtil.checkStringNotNull(detail.getIncomeCountry(), ResManager.loadKDString("境外支付收款方国家", "OverseaPaymentConvertUtil_5", "ebg-aqap-business"), PAYMENT_DETAIL, i));
                    // An unmatched country raises EBServiceException, which the catch below turns
                    // into an illegal-payment entry for this detail rather than aborting the loop.
                    CountryISOCode code = ISOCountryUtils.getInstance().getCountryInfo(detail.getIncomeCountry());
                    if (null == code) {
                        throw new EBServiceException(String.format(ResManager.loadKDString("收款方国家：%s格式不对，或未能从国家代码表中匹配。", "OverseaPaymentConvertUtil_13", "ebg-aqap-business"), detail.getIncomeCountry()));
                    }
                    // The proxy bank country is optional and is validated only when present.
                    if (!StringUtils.isEmpty(detail.getProxyBankCountry())) {
                        code = ISOCountryUtils.getInstance().getCountryInfo(detail.getProxyBankCountry());
                        if (null == code) {
                            throw new EBServiceException(String.format(ResManager.loadKDString("代理行国家：%s格式不对，或未能从国家代码表中匹配。", "OverseaPaymentConvertUtil_14", "ebg-aqap-business"), detail.getProxyBankCountry()));
                        }
                    }
                }
                // Runs for every subtype, so non-overseaPay details also get their exchange rate,
                // even a null one.
                info.setExchangeRate(detail.getExchangeRate());
                info.setTransactionRemarks(detail.getTransactionRemarks());
                info.setProxyAccNo(detail.getProxyAccNo());
                info.setProxyAccName(detail.getProxyAccName());
                info.setProxyBankCountry(detail.getProxyBankCountry());
                info.setProxyBankArea(detail.getProxyBankArea());
                info.setProxyBankSwiftCode(detail.getProxyBankSwiftCode());
                info.setProxyBankName(detail.getProxyBankName());
                info.setProxyBankAddress(detail.getProxyBankAddress());
                info.setProxyFeeType(detail.getProxyFeeType());
                info.setProxyFeeCurrency(detail.getProxyFeeCurrency());
                info.setIncomeBankAddress(detail.getIncomeBankAddress());
                // Guarded setters like this keep whatever the PaymentInfo already holds when the
                // detail field is empty, whereas the unguarded setters above overwrite it, with
                // null if necessary.
                if (StringUtils.isNotEmpty(detail.getIncomeAddress())) {
                    info.setIncomeAddress(detail.getIncomeAddress());
                }
                info.setIncomeBankLocalClearingCode(detail.getIncomeBankLocalClearingCode());
                info.setIncomeBankLocalClearingBranchCode(detail.getIncomeBankLocalClearingBranchCode());
                info.setIncomeBankLocalClearingBranchSubCode(detail.getIncomeBankLocalClearingBranchsubCode());
                info.setChequeType(detail.getChequeType());
                info.setDeliveryMethod(detail.getDeliveryMethod());
                info.setThirdBankAddress(detail.getReceiverAddress());
                info.setThirdAccName(detail.getReceiverName());
                // Cheque usage has no dedicated setter here and is stored through
                // PaymentInfoSysFiled under the key "chequeUsage".
                PaymentInfoSysFiled.set(info, "chequeUsage", detail.getChequeUsage());
                info.setPaymentMethod(detail.getPaymentMethod());
                info.setServiceLevel(detail.getServiceLevel());
                // A missing exchange contract is only logged; it does not make the detail illegal.
                if (StringUtils.isEmpty(detail.getExContract())) {
                    logger.warn("汇率合约为空");
                } else {
                    info.setExContract(detail.getExContract());
                }
                if (!StringUtils.isEmpty(detail.getSettlementMethod())) {
                    info.setSettlementMethod(detail.getSettlementMethod());
                }
                if (StringUtils.isNotEmpty(detail.getBeneCountryCode())) {
                    info.setBeneCountryCode(detail.getBeneCountryCode());
                }
                if (StringUtils.isNotEmpty(detail.getBeneFPSId())) {
                    info.setBeneFPSId(detail.getBeneFPSId());
                }
                if (StringUtils.isNotEmpty(detail.getIsNotify())) {
                    // Boolean.parseBoolean gives true only for "true" in any letter case; any
                    // other non-empty text, such as "yes" or "1", sets notify to false.
                    info.setNotify(Boolean.parseBoolean(detail.getIsNotify()));
                }
                if (StringUtils.isNotEmpty(detail.getBeneEmail())) {
                    info.setBeneEmail(detail.getBeneEmail());
                }
                if (StringUtils.isNotEmpty(detail.getApplyName())) {
                    info.setApplyName(detail.getApplyName());
                }
                if (StringUtils.isNotEmpty(detail.getApplyPhone())) {
                    info.setApplyPhone(detail.getApplyPhone());
                }
                // Only true is copied; false leaves the existing diffCurrency value untouched.
                if (detail.isDiffCurrency()) {
                    info.setDiffCurrency(detail.isDiffCurrency());
                }
                if (StringUtils.isNotEmpty(detail.getExchangeCurrency())) {
                    info.setExchangeCurrency(detail.getExchangeCurrency());
                }
            } catch (EBPreCheckException | EBServiceException e) {
                illegalPaymentResult.addIllegalPayment(detail.getDetailSeqID(), e.getMessage());
            }
        }
        // With batch rollback, any single illegal detail rejects the whole batch by throwing.
        // Otherwise the collected failures are attached to paymentResult, even when there are
        // none.
        if (illegalPaymentResult.isHasIllegal() && paymentResult.isBatchRollBack()) {
            throw EBExceiptionUtil.preCheckException(illegalPaymentResult.toString());
        }
        paymentResult.addIllegalPaymentResult(illegalPaymentResult);
    }

    /**
     * Copies fields from each overseas detail into a new PayDetail through FieldUtils.copyFields.
     * An empty input gives an empty list; 16 is only the initial capacity.
     */
    private static List<PayDetail> overseaPayDetailConvertPayDetail(List<OverseaPayDetail> overseaPayDetails) {
        List<PayDetail> payDetails = new ArrayList<>(16);
        for (OverseaPayDetail overseaPayDetail : overseaPayDetails) {
            PayDetail payDetail = new PayDetail();
            FieldUtils.copyFields(overseaPayDetail, payDetail, null);
            payDetails.add(payDetail);
        }
        return payDetails;
    }

    /**
     * The body is built from the stored infos. Its batchSeqID, which is first taken from the first
     * info, is then replaced, along with the totals, fee type and rollback flag, by the values in
     * the original request.
     */
    public static OverseaPayResponse convert2OverseaPaymentResponse(List<PaymentInfo> paymentInfos, OverseaPayRequest request) {
        OverseaPayResponse rsp = new OverseaPayResponse();
        rsp.setHeader(request.getHeader());
        OverseaPayBody body = convertInfos2OverseaPaymentBody(paymentInfos);
        body.setBatchSeqID(request.getBody().getBatchSeqID());
        body.setTotalAmount(request.getBody().getTotalAmount());
        body.setTotalCount(request.getBody().getTotalCount());
        body.setFeeType(request.getBody().getFeeType());
        body.setBatchRollBack(request.getBody().getBatchRollBack());
        rsp.setBody(body);
        return rsp;
    }

    /**
     * Maps a stored PaymentInfo back to the overseas wire format. getAmount() must be non-null
     * because toString is called on it. Status, status message, bank batch id and bank message are
     * added so the caller sees the processing result.
     */
    public static OverseaPayDetail paymentInfo2OverseaPaymentDetail(PaymentInfo paymentInfo) {
        OverseaPayDetail detail = new OverseaPayDetail();
        detail.setBatchSeqID(paymentInfo.getBatchSeqID());
        detail.setDetailSeqID(paymentInfo.getDetailSeqId());
        detail.setDetailBizNo(paymentInfo.getDetailBizNo());
        detail.setIncomeAccNo(paymentInfo.getIncomeAccNo());
        detail.setIncomeAccName(paymentInfo.getIncomeAccName());
        // is2Individual true gives "individual"; false gives "company".
        detail.setIncomeType(paymentInfo.is2Individual() ? "individual" : "company");
        detail.setIncomeBankName(paymentInfo.getIncomeBankName());
        detail.setIncomeBankAddress(paymentInfo.getIncomeBankAddress());
        detail.setIncomeCountry(paymentInfo.getIncomeCountry());
        detail.setIncomeProvince(paymentInfo.getIncomeProvince());
        detail.setIncomeCity(paymentInfo.getIncomeCity());
        detail.setIncomeAreaCode(paymentInfo.getIncomeAreaCode());
        detail.setIncomeCnapsCode(paymentInfo.getIncomeCnaps());
        detail.setIncomeSwiftCode(paymentInfo.getIncomeSwiftCode());
        detail.setAmount(paymentInfo.getAmount().toString());
        detail.setUrgent(paymentInfo.getUrgent());
        detail.setForce(paymentInfo.getForce());
        detail.setUseCN(paymentInfo.getUseCn());
        detail.setExplanation(paymentInfo.getExplanation());
        detail.setPayerFeeAccNo(paymentInfo.getPayerFeeAccNo());
        detail.setPayerFeeCurrency(paymentInfo.getPayerFeeCurrency());
        detail.setPayerFeeType(paymentInfo.getPayerFeeType());
        detail.setExchangeRate(paymentInfo.getExchangeRate());
        if (null != paymentInfo.getActualAmount()) {
            // setScale(2) without a rounding mode pads, so 12.5 becomes "12.50", but a value with
            // more than two decimals, such as 1.005, raises ArithmeticException.
            detail.setActualAmount(paymentInfo.getActualAmount().setScale(2).toString());
        }
        detail.setIncomeBankCode(paymentInfo.getPayeeBankCode());
        detail.setTransactionRemarks(paymentInfo.getTransactionRemarks());
        detail.setProxyAccNo(paymentInfo.getProxyAccNo());
        detail.setProxyAccName(paymentInfo.getProxyAccName());
        detail.setProxyBankCountry(paymentInfo.getProxyBankCountry());
        detail.setProxyBankArea(paymentInfo.getProxyBankArea());
        detail.setProxyBankSwiftCode(paymentInfo.getProxyBankSwiftCode());
        detail.setProxyBankName(paymentInfo.getProxyBankName());
        detail.setProxyBankAddress(paymentInfo.getProxyBankAddress());
        detail.setProxyFeeType(paymentInfo.getProxyFeeType());
        detail.setProxyFeeCurrency(paymentInfo.getProxyFeeCurrency());
        // The internal currency is converted to its ISO code by CurrencyUtils before it is
        // returned.
        detail.setPayCurrency(CurrencyUtils.convert2Iso(paymentInfo.getPayCurrency()));
        detail.setExContract(paymentInfo.getExContract());
        detail.setVerifyField("");
        detail.setEbSeqId(paymentInfo.getId());
        // The numeric status id is resolved to a PaymentState, mapped to an EbStatus, and the
        // EbStatus name is sent out.
        String state = EbStatus.convertBankState2EBG(PaymentState.getEnumById(paymentInfo.getStatus())).getName();
        detail.setEbStatus(state);
        String ebStatusMsg = PaymentConvert.getEbStatusMsg(paymentInfo);
        detail.setEbStatusMsg(ebStatusMsg);
        detail.setBankBatchSeqId(paymentInfo.getBankBatchSeqId());
        detail.setBankStatus(paymentInfo.getBankStatus());
        // The bank message gets a localized prefix; an empty message stays empty.
        detail.setBankMsg(addTitle(ResManager.loadKDString("银行返回", "OverseaPaymentConvertUtil_10", "ebg-aqap-business"), paymentInfo.getBankMsg()));
        detail.setAmount(paymentInfo.getAmount().toString());
        detail.setExtData(paymentInfo.getReversedSysField());
        return detail;
    }

    /**
     * Empty or null content is returned as is, so no bare "title:" appears. For example, title "X"
     * with content "OK" gives "X:OK".
     */
    private static String addTitle(String title, String content) {
        if (StringUtils.isEmpty(content)) {
            return content;
        }
        return title + ":" + content;
    }

    /**
     * Both the body and its batch id must be present, or CheckUtil throws. The index -1 marks the
     * error as not belonging to any detail row. The returned list holds a single PaymentInfo with
     * only the batch id set, which serves as the query key.
     */
    public static List<PaymentInfo> convertQueryOverseaPayment2Info(QueryOverseaPayRequest request) {
        List<PaymentInfo> paymentInfos = new ArrayList<>(16);
        PaymentInfo paymentInfo = new PaymentInfo();
        QueryOverseaPayRequestBody body = (QueryOverseaPayRequestBody) CheckUtil.checkObjectNotNull(request.getBody(), "QueryPayRequestBody");
        String batchSeqID = CheckUtil.checkStringNotNull(body.getBatchSeqId(), ResManager.loadKDString("批次流水号(batchSeqID)", "OverseaPaymentConvertUtil_11", "ebg-aqap-business"), "QueryPayRequestBody", -1);
        paymentInfo.setBatchSeqID(batchSeqID);
        paymentInfos.add(paymentInfo);
        return paymentInfos;
    }

    /**
     * The body's batch id, first taken from the first PaymentInfo, is overwritten with the id from
     * the query request.
     */
    public static QueryOverseaPayResponse getQueryOverseaPayResponse(List<PaymentInfo> paymentInfoList, QueryOverseaPayRequest request) {
        QueryOverseaPayResponse response = new QueryOverseaPayResponse();
        response.setHeader(request.getHeader());
        response.setBody(convertInfos2OverseaPaymentBody(paymentInfoList));
        response.getBody().setBatchSeqID(request.getBody().getBatchSeqId());
        return response;
    }

    /**
     * Requires a non-empty list, because get(0) throws on an empty one. Details are produced in
     * the same order as the infos.
     */
    private static OverseaPayBody convertInfos2OverseaPaymentBody(List<PaymentInfo> paymentInfos) {
        OverseaPayBody payBody = new OverseaPayBody();
        List<OverseaPayDetail> details = new ArrayList<>(paymentInfos.size());
        payBody.setDetails(details);
        payBody.setBatchSeqID(paymentInfos.get(0).getBatchSeqId());
        for (int i = 0; i < paymentInfos.size(); i++) {
            OverseaPayDetail detail = paymentInfo2OverseaPaymentDetail(paymentInfos.get(i));
            details.add(detail);
        }
        // Verify field is blanked at batch level, just as paymentInfo2OverseaPaymentDetail blanks
        // it on each detail.
        payBody.setVerifyField("");
        return payBody;
    }
}
