/*
 * Accepts an overseas payment batch, validates it, stores the valid payments and hands them to
 * asynchronous processing, then returns a response built from every converted detail. The overseas
 * request is first turned into a plain PayRequest so the shared checks in PaymentConvert and
 * PaymentUtil can run on it. Two overseas-only steps are added: detail completion and a
 * pay-control check. An InvalidPaymentResult collects rejected details across all checks and later
 * filters out the valid ones. The two mappingCurrency overloads map currency codes to ISO form on
 * the request and back to business codes on the response.
 */
package kd.ebg.aqap.business.payment;

import com.google.common.base.Preconditions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.lang.MultiLang;
import kd.ebg.aqap.business.payment.duplication.DuplicationPaymentChecker;
import kd.ebg.aqap.business.payment.exception.InvalidPaymentResult;
import kd.ebg.aqap.business.payment.intercept.PayControlManager;
import kd.ebg.aqap.business.payment.utils.AccessUtils;
import kd.ebg.aqap.business.payment.utils.OverseaPaymentConvertUtil;
import kd.ebg.aqap.business.payment.utils.PaymentConvert;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.entity.biz.pay.OverseaPayDetail;
import kd.ebg.aqap.common.entity.biz.pay.OverseaPayRequest;
import kd.ebg.aqap.common.entity.biz.pay.OverseaPayResponse;
import kd.ebg.aqap.common.entity.biz.pay.PayRequest;
import kd.ebg.aqap.common.framework.biz.BizName;
import kd.ebg.aqap.common.framework.services.PaymentInfoService;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBDuplicateException;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.biz.EBServiceMethod;
import kd.ebg.egf.common.repository.currency.MappingCurrencyRepository;
import kd.ebg.egf.common.utils.string.StrUtil;

public class OverseaPayMethod implements EBServiceMethod<OverseaPayRequest, OverseaPayResponse> {
    /**
     * Rewrites four currency fields of every detail in place (pay, payer fee, exchange, proxy fee)
     * through the repository's ISO mapping, then returns the same request object. One map is
     * created per call and passed to every lookup, so all lookups for one request share it.
     */
    @Override
    public OverseaPayRequest mappingCurrency(OverseaPayRequest request) {
        List<OverseaPayDetail> list = request.getBody().getDetails();
        Map<String, String> currencyMap = new HashMap<>(16);
        list.stream().forEach(item -> {
            String currency = MappingCurrencyRepository.getInstance().getISOMappingCurrency(item.getPayCurrency(), currencyMap);
            item.setPayCurrency(currency);
            currency = MappingCurrencyRepository.getInstance().getISOMappingCurrency(item.getPayerFeeCurrency(), currencyMap);
            item.setPayerFeeCurrency(currency);
            currency = MappingCurrencyRepository.getInstance().getISOMappingCurrency(item.getExchangeCurrency(), currencyMap);
            item.setExchangeCurrency(currency);
            currency = MappingCurrencyRepository.getInstance().getISOMappingCurrency(item.getProxyFeeCurrency(), currencyMap);
            item.setProxyFeeCurrency(currency);
        });
        return request;
    }

    /**
     * Reverse of the request mapping: the same four fields of each detail go through
     * getBizMappingCurrency. A response with no body is returned unchanged.
     */
    @Override
    public OverseaPayResponse mappingCurrency(OverseaPayResponse response) {
        if(response.getBody()!=null){
            List<OverseaPayDetail> list = response.getBody().getDetails();
            Map<String, String> currencyMap = new HashMap<>(16);
            list.stream().forEach(item -> {
                String currency = MappingCurrencyRepository.getInstance().getBizMappingCurrency(item.getPayCurrency(), currencyMap);
                item.setPayCurrency(currency);
                currency = MappingCurrencyRepository.getInstance().getBizMappingCurrency(item.getPayerFeeCurrency(), currencyMap);
                item.setPayerFeeCurrency(currency);
                currency = MappingCurrencyRepository.getInstance().getBizMappingCurrency(item.getExchangeCurrency(), currencyMap);
                item.setExchangeCurrency(currency);
                currency = MappingCurrencyRepository.getInstance().getBizMappingCurrency(item.getProxyFeeCurrency(), currencyMap);
                item.setProxyFeeCurrency(currency);
            });
        }
        return response;
    }

    /**
     * Validation and packaging run inside one try block so that every failure leaves as a
     * framework exception. IllegalArgumentException, EBServiceException and any other exception
     * become a pre-check exception; EBDuplicateException becomes a duplicate exception.
     */
    @Override
    public OverseaPayResponse executeClientRequest(OverseaPayRequest request, EBContext ebContext) {
        // Runs before the try, so a refusal here is thrown as it is rather than wrapped as a
        // pre-check failure.
        AccessUtils.checkPaymentAllowed(ebContext);
        boolean isBatchRollBack = PaymentUtil.isBatchPayRollBack(request);
        InvalidPaymentResult paymentResult = new InvalidPaymentResult(isBatchRollBack);
        List<PaymentInfo> paymentInfos;
        List<PaymentInfo> validPaymentInfos;
        Set<List<PaymentInfo>> set;
        try {
            checkStructure(request);
            String batchSeqID = request.getBody().getBatchSeqID();
            // A blank ID fails checkArgument. An ID already stored fails checkState with an
            // IllegalStateException, which reaches the generic catch and is also reported through
            // preCheckException.
            checkBatchSeqIDUnique(batchSeqID);
            PaymentUtil.checkExplanationSpecialCharPool(request, paymentResult);
            PaymentUtil.checkBizNO(request);
            // Builds a PayRequest from the overseas request so PaymentConvert.convertPay, which
            // the domestic flow also uses, can produce the PaymentInfo list.
            PayRequest payRequest = OverseaPaymentConvertUtil.getPayRequest(request);
            paymentInfos = PaymentConvert.convertPay(payRequest);
            PaymentUtil.checkInvalidPayments(paymentInfos, paymentResult);

            // Overseas-only step placed between the generic invalid-payment check and the
            // duplication check. It receives both the converted infos and the original overseas
            // request.
            OverseaPaymentConvertUtil.complementOverseaPayDetail(paymentInfos,request, paymentResult);

            DuplicationPaymentChecker.checkPaymentDuplication(paymentInfos, paymentResult);
            PaymentUtil.payPriority(paymentInfos);
            PaymentUtil.preTreatment(paymentInfos, paymentResult);
            PaymentUtil.execCheck(paymentInfos, paymentResult);
            // Pay-control check that only this overseas flow runs; PayMethod does not call it.
            PayControlManager.checkPaymentInfos(paymentInfos);
            // From here on, only details not recorded as invalid in paymentResult go on to
            // packaging, storage and dispatch.
            validPaymentInfos = paymentResult.getValidPaymentInfoList(paymentInfos);
            // Groups the valid payments into a set of lists. Totals are recounted per group, and
            // async later receives the whole set.
            set = PaymentUtil.packagePay(validPaymentInfos);

            PaymentUtil.recountTotalAmount(set);

        } catch (IllegalArgumentException | EBServiceException e) {
            throw EBExceiptionUtil.preCheckException(e.getMessage(), e);
        } catch (EBDuplicateException e) {
            throw EBExceiptionUtil.duplicateException(e.getMessage(), e);
        } catch (Exception e) {
            throw EBExceiptionUtil.preCheckException(e.getMessage(), e);
        }

        // Storage and dispatch run after the try, so their exceptions are not converted by the
        // catch blocks above.
        PaymentUtil.insertPay(validPaymentInfos);
        PaymentUtil.async(set,request);
        // Passes the full paymentInfos list, including details rejected earlier, rather than
        // validPaymentInfos.
        return OverseaPaymentConvertUtil.convert2OverseaPaymentResponse(paymentInfos, request);
    }

    public boolean needCheckAccNo() {
        return true;
    }

    public String bizName() {
        return BizName.OVERSEAPAY.name();
    }


    /**
     * Checks the parts in order (request, header, body, detail list) and raises
     * IllegalArgumentException with a separate message for each. The first missing part stops the
     * check.
     */
    private void checkStructure(OverseaPayRequest request) {
        Preconditions.checkArgument(Objects.nonNull(request), MultiLang.getRequestEmptyTip());

        if (request != null) {
            Preconditions.checkArgument(Objects.nonNull(request.getHeader()), MultiLang.getRequestHeaderEmptyTip());
            Preconditions.checkArgument(Objects.nonNull(request.getBody()), MultiLang.getRequestBodyEmptyTip());

            if (request.getBody() != null) {
                Preconditions.checkArgument(Objects.nonNull(request.getBody().getDetails()), ResManager.loadKDString("付款明细不能为空", "OverseaPayMethod_0", "ebg-aqap-business", new Object[0]));
            }
        }
    }

    /**
     * The blank check runs first, so the stored-batch lookup only ever receives a non-blank ID.
     */
    private void checkBatchSeqIDUnique(String batchSeqID) {
        Preconditions.checkArgument(StrUtil.isNotBlank(batchSeqID), MultiLang.getBatchNotEmptyTip());
        Preconditions.checkState(!PaymentInfoService.getInstance().batchSeqIDExist(batchSeqID),
                ResManager.loadKDString("batchSeqID 已经存在", "OverseaPayMethod_1", "ebg-aqap-business", new Object[0]));
    }

}
