/*
 * Accepts a domestic payment batch, validates it, stores the valid payments and dispatches them
 * asynchronously, returning a response built from every converted detail. It runs the same check
 * sequence as the overseas flow, but works on the PayRequest directly and has no pay-control step.
 * It adds a repeat guard keyed by customer id and batch ID: payments are stored and dispatched
 * only when CachePayStorage.checkRepeat reports no repeat. The MDC logging context is reset at the
 * start of each call and tagged as business processing.
 */
package kd.ebg.aqap.business.payment;

import com.google.common.base.Preconditions;

import java.util.List;
import java.util.Objects;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.lang.MultiLang;
import kd.ebg.aqap.business.payment.cache.CachePayStorage;
import kd.ebg.aqap.business.payment.duplication.DuplicationPaymentChecker;
import kd.ebg.aqap.business.payment.exception.InvalidPaymentResult;
import kd.ebg.aqap.business.payment.utils.AccessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentConvert;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.entity.biz.pay.PayRequest;
import kd.ebg.aqap.common.entity.biz.pay.PayResponse;
import kd.ebg.aqap.common.framework.biz.BizName;
import kd.ebg.aqap.common.framework.services.PaymentInfoService;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBDuplicateException;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.biz.EBServiceMethod;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.log.MDCUtil;
import kd.ebg.egf.common.utils.string.StrUtil;

import org.slf4j.MDC;

public class PayMethod implements EBServiceMethod<PayRequest, PayResponse> {
    /**
     * Used only to log a repeated request, which is then neither stored nor dispatched.
     */
    EBGLogger logger = EBGLogger.getInstance().getLogger(PayMethod.class);

    @Override
    public PayResponse executeClientRequest(PayRequest request, EBContext ebContext) {
        // Runs before any MDC reset and outside the try blocks, so a refusal is thrown unwrapped.
        AccessUtils.checkPaymentAllowed(ebContext);

        //清除老的MDC上下文
        MDCUtil.clearBussinessMDC();
        //初始化MDC上下文
        MDCUtil.initMDC();
        //标记业务类型
        MDC.put("bussiness_type", "bussiness_process");

        // Declared outside the try blocks so the repeat check, the log line and the finally block
        // can use them.
        String batchSeqID = "";
        String repeatKey = "";
        // Starts as true so that, if validation throws before checkRepeat runs, the finally block
        // does not release a key that was never checked.
        boolean isRepeat = true;
        boolean isBatchRollBack = PaymentUtil.isBatchPayRollBack(request);
        InvalidPaymentResult paymentResult = new InvalidPaymentResult(isBatchRollBack);
        try {
            List<PaymentInfo> paymentInfos;
            List<PaymentInfo> validPaymentInfos;
            Set<List<PaymentInfo>> set;
            try {
                checkStructure(request);

                batchSeqID = request.getBody().getBatchSeqID();
                checkBatchSeqIDUnique(batchSeqID);

                // For example, customId C1 with batchSeqID B9 gives the key C1_B9. The same batch
                // ID under another customer gives a different key.
                repeatKey = request.getHeader().getCustomId() + "_" + batchSeqID;

                PaymentUtil.checkExplanationSpecialCharPool(request, paymentResult);
                PaymentUtil.checkBizNO(request);
                paymentInfos = PaymentConvert.convertPay(request);
                PaymentUtil.checkInvalidPayments(paymentInfos, paymentResult);
                DuplicationPaymentChecker.checkPaymentDuplication(paymentInfos, paymentResult);
                PaymentUtil.payPriority(paymentInfos);
                PaymentUtil.preTreatment(paymentInfos, paymentResult);
                PaymentUtil.execCheck(paymentInfos, paymentResult);
                validPaymentInfos = paymentResult.getValidPaymentInfoList(paymentInfos);
                set = PaymentUtil.packagePay(validPaymentInfos);

                PaymentUtil.recountTotalAmount(set);

            } catch (IllegalArgumentException | EBServiceException e) {
                throw EBExceiptionUtil.preCheckException(e.getMessage(), e);
            } catch (EBDuplicateException e) {
                throw EBExceiptionUtil.duplicateException(e.getMessage(), e);
            } catch (Exception e) {
                throw EBExceiptionUtil.preCheckException(e.getMessage(), e);
            }

            // Runs only after every check has passed. A true result skips storage and dispatch and
            // only logs the batch ID.
            isRepeat = CachePayStorage.checkRepeat(repeatKey);
            if (!isRepeat) {
                PaymentUtil.insertPay(validPaymentInfos);
                PaymentUtil.async(set, request);
            } else {
                logger.error("当前付款请求出现重复，业务批次号：" + batchSeqID);
            }

            // A repeated request still gets a normal response built from its converted details.
            return PaymentConvert.convertToResponse(paymentInfos, request);

        } finally {
            // Release pairs with a checkRepeat call that returned false. It also runs if
            // insertPay, async or the response conversion throws.
            if (!isRepeat) {
                CachePayStorage.release(repeatKey);
            }
        }
    }

    public boolean needCheckAccNo() {
        return true;
    }

    public String bizName() {
        return BizName.PAY.name();
    }


    /**
     * Checks the parts in order (request, header, body, detail list), each with its own message.
     * The first missing part raises IllegalArgumentException.
     */
    private void checkStructure(PayRequest request) {
        Preconditions.checkArgument(Objects.nonNull(request), MultiLang.getRequestEmptyTip());

        if (request != null) {
            Preconditions.checkArgument(Objects.nonNull(request.getHeader()), MultiLang.getRequestHeaderEmptyTip());
            Preconditions.checkArgument(Objects.nonNull(request.getBody()), MultiLang.getRequestBodyEmptyTip());

            if (request.getBody() != null) {
                Preconditions.checkArgument(Objects.nonNull(request.getBody().getDetails()), ResManager.loadKDString("付款明细不能为空", "PayMethod_1", "ebg-aqap-business", new Object[0]));
            }
        }
    }

    private void checkBatchSeqIDUnique(String batchSeqID) {
        Preconditions.checkArgument(StrUtil.isNotBlank(batchSeqID), MultiLang.getBatchNotEmptyTip());
        Preconditions.checkState(!PaymentInfoService.getInstance().batchSeqIDExist(batchSeqID),
                ResManager.loadKDString("batchSeqID 已经存在", "PayMethod_2", "ebg-aqap-business", new Object[0]));
    }

}
