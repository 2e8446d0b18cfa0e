/*
 * Finds payments that still await a bank result and schedules one bank query for each of their
 * batches. setOfPay filters the payments by status and groups them by bank batch sequence ID.
 * async then handles each group in turn. It builds a task context marked as user-handled and a
 * bank request from the group's payments. It then submits a BankQueryPayTask to the query pool
 * chosen by the first payment's customer and bank login. Batches whose submit lock is held are
 * logged and skipped.
 */
package kd.ebg.aqap.business.payment.utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.cache.CachePayStorage;
import kd.ebg.aqap.business.payment.pool.EBThreadPools;
import kd.ebg.aqap.business.payment.task.BankQueryPayTask;
import kd.ebg.aqap.common.entity.biz.querypay.QueryOverseaPayRequest;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.repository.EntityRows;

/**
 * 付款查询: 用户查询付款时, 向银行查询仍待银行结果的付款
 */
public class QueryPaymentUtil {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(QueryPaymentUtil.class);

    /**
     * Statuses counted as awaiting the bank; setOfPay drops payments with any other status.
     */
    private static final List<Integer> WAITING_STATES = Arrays.asList(PaymentState.SUBMITTING.getId(),
            PaymentState.SUBMITED.getId(), PaymentState.UNKNOWN.getId());

    /**
     * 待银行结果(提交中、已提交、未知)的付款, 按银行批次分组
     */
    public static Set<List<PaymentInfo>> setOfPay(List<PaymentInfo> paymentInfos) {
        // Grouping into a LinkedHashMap keeps batches in first-seen order. Collectors.groupingBy
        // throws if a payment's batch ID is null.
        Map<String, List<PaymentInfo>> batches = paymentInfos.stream()
                .filter(info -> WAITING_STATES.contains(info.getStatus()))
                .collect(Collectors.groupingBy(PaymentInfo::getBankBatchSeqID, LinkedHashMap::new, Collectors.toList()));
        return new LinkedHashSet<>(batches.values());
    }

    /**
     * 每个银行批次交查询付款线程池的 BankQueryPayTask, 作为用户发起的查询
     */
    public static void async(Set<List<PaymentInfo>> set, QueryOverseaPayRequest request) {
        for (List<PaymentInfo> paymentInfos : set) {
            // Groups from setOfPay are never empty. The first payment alone supplies the context
            // and the customer and login that select the thread pool.
            PaymentInfo paymentInfo = paymentInfos.get(0);
            EBContext context = SubmitPayRunnale.taskContext(paymentInfo, "queryPay", "",
                    request.getHeader().getLogRequestSeqID(), request.getHeader().getLogRequestSeqID());
            Map<String, String> runningParams = new HashMap<>(16);
            // Marks the query as user-initiated in the context handed to the task.
            runningParams.put("isUserHandled", "true");
            context.setRunningParams(runningParams);
            BankPayRequest bankPayRequest = PaymentUtil.prepareBankPayRequest(EntityRows.copies(paymentInfos));
            // A held submit lock means this batch is already being processed, so no task is queued
            // for it and the loop moves to the next batch.
            if (CachePayStorage.checkSubmitLock(bankPayRequest.getBankBatchSeqID())) {
                logger.info(String.format("查询付款正在处理中，批次号为%s，查询付款任务不提交线程池", bankPayRequest.getBankBatchSeqID()));
                continue;
            }
            // The returned future is discarded, so async gives the caller no result or error from
            // the task.
            EBThreadPools.getQueryPayThreadPool(paymentInfo.getCustomID(), paymentInfo.getBankLoginID())
                    .submit(new BankQueryPayTask(bankPayRequest, context));
        }
    }
}
