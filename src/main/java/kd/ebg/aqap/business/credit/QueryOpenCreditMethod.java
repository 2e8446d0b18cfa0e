/*
 * Handles a client request to synchronise the status of one batch of credit-opening details: it
 * loads the batch by its sequence ID, decides from cache state, detail statuses and the force flag
 * whether to start a background query, and returns the details as loaded. Each branch that queries
 * groups the details with QueryOpenCreditUtil.setOfPay and hands them to
 * QueryOpenCreditUtil.async, so the response never waits for the bank. A batch stuck in SUBMITTING
 * for over 20 minutes has those details switched to UNKNOWN in memory before the query starts. The
 * time it checks is the submitSuccessTime that BankOpenCreditTask stamps after submission.
 */
package kd.ebg.aqap.business.credit;

import com.google.common.base.Preconditions;

import java.net.MalformedURLException;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.credit.openCredit.util.OpenCreditConvert;
import kd.ebg.aqap.business.credit.openCredit.util.QueryOpenCreditUtil;
import kd.ebg.aqap.business.payment.cache.CacheQueryPayStorage;
import kd.ebg.aqap.business.payment.utils.AccessUtils;
import kd.ebg.aqap.common.entity.biz.credit.queryOpenCredit.QueryOpenCreditRequest;
import kd.ebg.aqap.common.entity.biz.credit.queryOpenCredit.QueryOpenCreditResponse;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.services.OpenCreditService;
import kd.ebg.aqap.common.model.OpenCreditDetail;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.biz.EBServiceMethod;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.log.MDCUtil;
import kd.ebg.egf.common.utils.string.StrUtil;

import org.slf4j.MDC;

public class QueryOpenCreditMethod implements EBServiceMethod<QueryOpenCreditRequest, QueryOpenCreditResponse> {


    private EBGLogger logger = EBGLogger.getInstance().getLogger(QueryOpenCreditMethod.class);

    @Override
    public QueryOpenCreditResponse executeClientRequest(QueryOpenCreditRequest request, EBContext context) throws MalformedURLException {
        // The logging context is reset and re-initialised first, so fields left on this thread by
        // an earlier request do not leak into this request's log lines.
        MDCUtil.clearBussinessMDC();
        MDCUtil.initMDC();
        MDC.put("bussiness_type", "bussiness_process");

        // The access check runs before any lookup, so a refused caller never reaches the batch
        // data.
        AccessUtils.checkQueryAllowed(context);

        String batchSeqID = request.getBody().getBatchSeqId();
        String forceQuery = request.getBody().getForceQuery();
        logger.info("同步批次号："+batchSeqID);
        // A null or blank batch ID is rejected here with an IllegalArgumentException carrying the
        // localised message.
        Preconditions.checkArgument(StrUtil.isNotBlank(batchSeqID), ResManager.loadKDString("批次流水号 不能为空", "QueryOpenCreditMethod_0", "ebg-aqap-business", new Object[0]));

        List<OpenCreditDetail> infos = OpenCreditService.getInstance().selectByBatchSeqID(batchSeqID);
        // An ID that matches no details is reported as a pre-check error with code
        // "unknown_batch", not as an empty response.
        if (infos.isEmpty()) {
            throw EBExceiptionUtil.preCheckException("unknown_batch", String.format(ResManager.loadKDString("查无此批次号: %s", "QueryOpenCreditMethod_1", "ebg-aqap-business", new Object[0]), batchSeqID));
        }
        String customId = request.getHeader().getCustomId();
        // The repeat key is a plain concatenation, e.g. customId "C1" and batch "B9" give "C1B9".
        String key = customId + batchSeqID;
        boolean isHasSubmitting = infos.stream().anyMatch(info -> info.getStatus() == PaymentState.SUBMITTING.getId());
        // 以(customId,批次号)为键判重，已存在时仅在强制同步时查询
        if (CacheQueryPayStorage.checkRepeat(key)) { // 当前批次已经存在同步查询的请求，本次请求不生效
            // Only the exact string "1" forces a query; null or any other value skips it, and only
            // the log line remains.
            if ("1".equals(forceQuery)) {
                Set<List<OpenCreditDetail>> paymentInfoSet = QueryOpenCreditUtil.setOfPay(infos);
                //开启子线程，进行查询操作
                QueryOpenCreditUtil.async(paymentInfoSet, request,context.getAcnt(),forceQuery);
            }

            logger.info("当前批次已经存在同步查询的请求，本次请求不生效");
        } else if (isHasSubmitting) {
            logger.info("付款状态提交中，特殊处理");
            //判断上次提交状态时间若超过20分钟，提交中的明细置为未知
            LocalDateTime submitSuccessTime = infos.get(0).getSubmitSuccessTime();
            Duration duration = Duration.between(Objects.isNull(submitSuccessTime) ? LocalDateTime.now() : submitSuccessTime, LocalDateTime.now());
            long minutes = duration.toMinutes();
            // toMinutes truncates, so 20 min 59 s gives 20 and is left alone, while 21 minutes
            // qualifies.
            if (minutes > 20) {
                // Only SUBMITTING details are changed; the same objects go to the async query and
                // into the response below.
                for (OpenCreditDetail info : infos) {
                    if (info.getStatus() == PaymentState.SUBMITTING.getId()) {
                        info.setStatus(PaymentState.UNKNOWN.getId());
                        info.setStatusName(PaymentState.UNKNOWN.getEnName());
                        info.setStatusMsg( String.format(ResManager.loadKDString("%s,提交中状态持续已超过20分钟", "QueryOpenCreditMethod_2", "ebg-aqap-business", new Object[0]), PaymentState.UNKNOWN.getCnName()));
                    }
                }
                logger.info("付款状态提交中超过20分钟，特殊处理");
                Set<List<OpenCreditDetail>> paymentInfoSet = QueryOpenCreditUtil.setOfPay(infos);
                //开启子线程，进行查询操作
                QueryOpenCreditUtil.async(paymentInfoSet, request,context.getAcnt(),forceQuery);
            }

        } else if (infos.get(0).getStatus() == PaymentState.PACKAGED.getId()) {
            logger.info("该笔处于打包状态，无法同步");
        } else {
            if (!isNeedQuery(infos)) { // 不需要查询，仅在强制同步时查询
                if ("1".equals(forceQuery)) {
                    Set<List<OpenCreditDetail>> paymentInfoSet = QueryOpenCreditUtil.setOfPay(infos);
                    //开启子线程，进行查询操作
                    QueryOpenCreditUtil.async(paymentInfoSet, request,context.getAcnt(),forceQuery);
                }

            } else { //需要查询
                logger.info("唤醒同步线程进行同步");
                Set<List<OpenCreditDetail>> paymentInfoSet = QueryOpenCreditUtil.setOfPay(infos);
                //开启子线程，进行查询操作
                QueryOpenCreditUtil.async(paymentInfoSet, request,context.getAcnt(),forceQuery);
            }
        }

        // The response is built at once from the loaded details, including any in-memory UNKNOWN
        // changes, and not from the result of the background query.
        return OpenCreditConvert.convertToQueryResponse(infos, request);

    }


    /**
     * Returns true as soon as one detail is neither SUCCESS nor FAIL, e.g. [SUCCESS, UNKNOWN]
     * gives true and [SUCCESS, FAIL] gives false; an empty list gives false.
     */
    boolean isNeedQuery(List<OpenCreditDetail> infos) {
        for (OpenCreditDetail info : infos) {
            if ((info.getStatus() != PaymentState.SUCCESS.getId()) && (info.getStatus() != PaymentState.FAIL.getId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean needCheckAccNo() {
        return true;
    }

    @Override
    public String bizName() {
        return "openCreditQuery";
    }
}
