/*
 * Scheduled task that finds payment records awaiting a bank status query, groups them by bank
 * batch and submits one query task per batch to a thread pool chosen by customer and bank login.
 * execute first looks for records owned by this service node and last updated over five minutes
 * ago; only when there are none does it take records owned by other nodes and last updated over
 * twenty minutes ago, claiming them before submitting. submitQueryPay builds a logging and
 * business context from the batch's first record and checks the account, the bank login and the
 * bank's pay channel. It then builds the request through prepareBankPayRequest and getHeader.
 * RequestContext is set on the thread in execute, and MDC and EBContext are set in submitQueryPay,
 * all of which later steps read.
 */
package kd.ebg.aqap.business.payment.schedule;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;
import kd.bos.schedule.executor.AbstractTask;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.cache.CachePayStorage;
import kd.ebg.aqap.business.payment.pool.EBThreadPools;
import kd.ebg.aqap.business.payment.task.BankQueryPayTask;
import kd.ebg.aqap.business.payment.utils.LinkPayUtils;
import kd.ebg.aqap.business.payment.utils.PaymentAmountUtils;
import kd.ebg.aqap.business.util.ScheduleJobPrepareCheck;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BusinessPropertyConfig;
import kd.ebg.aqap.common.framework.properties.SystemPropertyConfig;
import kd.ebg.aqap.common.framework.services.PaymentInfoService;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.framework.service.acnt.BankAcntService;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.log.MDCUtil;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.slf4j.MDC;

public class QueryPayScheduleJob extends AbstractTask {
    EBGLogger logger = EBGLogger.getInstance().getLogger(QueryPayScheduleJob.class);

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        // 设置schedule MDC标记
        MDC.put("schedule", "true");
        // 设置schedule日志开关值
        MDC.put("scheduleLog", String.valueOf(SystemPropertyConfig.isScheduleLogOpen()));
        // Must be set before processing, because submitQueryPay reads the trace id from
        // RequestContext.get().
        RequestContext.set(requestContext);
        logger.monitorInfo("queryPay Schedule");
        // 支付总开关关闭时，不执行查询支付
        boolean isPaymentAllowed = SystemPropertyConfig.PAYMENT_ALLOW.getCurrentValueAsBoolean();
        // With the global switch off the job returns before any query, so no records are read,
        // claimed or submitted.
        if (!isPaymentAllowed) {
            logger.monitorInfo("Global param PAYMENT_ALLOW is not open");
            return;
        }
        // 获取当前时间5分钟以前
        LocalDateTime updateTime = LocalDateTime.now().minus(5, ChronoUnit.MINUTES);
        // 获取数量配置
        int limitNum = BusinessPropertyConfig.getQueryPayLimitNum();
        // 首先查询当前mservice的待查询数据
        List<PaymentInfo> need2QueryPaymentInfos = PaymentInfoService.getInstance().selectByStatusAndOwnIsMe(updateTime, limitNum);
        // 当前有存在查询支付中间表
        if (!need2QueryPaymentInfos.isEmpty()) {
            logger.monitorInfo("current mservice node exists paymentInfo, number=" + need2QueryPaymentInfos.size());
            // These records already belong to this node, so no ownership change is needed.
            process(need2QueryPaymentInfos, false);
        }
        // 当前不存在待查询的记录
        else {
            // 查询20分钟以前的数据
            updateTime = LocalDateTime.now().minus(20, ChronoUnit.MINUTES);
            // The longer twenty-minute window gives the owning node time to handle its own records
            // before this node takes them over.
            need2QueryPaymentInfos = PaymentInfoService.getInstance().selectByStatusAndOwnIsNotMe(updateTime, limitNum);

            logger.monitorInfo("other mservice node exists paymentInfo, number=" + need2QueryPaymentInfos.size());
            process(need2QueryPaymentInfos, true);
        }
    }

    private void process(List<PaymentInfo> paymentInfos, boolean isModifyOwnToMe) {
        PaymentInfoService paymentInfoService = PaymentInfoService.getInstance();
        if (!paymentInfos.isEmpty()) {
            // Records are grouped by bank batch sequence id, and each group becomes one query
            // request. Every group holds at least one record, which submitQueryPay relies on. The
            // iteration order of the groups is not defined.
            Map<String, List<PaymentInfo>> collect = paymentInfos.stream().collect(Collectors.groupingBy(PaymentInfo::getBankBatchSeqID));
            // 存在需要修改支付归属的数据
            if (isModifyOwnToMe) {
                Iterator<Map.Entry<String, List<PaymentInfo>>> iterator = collect.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, List<PaymentInfo>> next = iterator.next();
                    String bankBatchSeqId = next.getKey();
                    List<PaymentInfo> infoList = next.getValue();
                    try {
                        // 修改支付归属
                        logger.monitorInfo("try to modifyOwnToMe. bankBatchSeqId:{}", bankBatchSeqId);
                        // Only the records returned by the ownership change are queried, so an
                        // empty result submits nothing for that batch.
                        List<PaymentInfo> save = paymentInfoService.modifyOwnToMe(infoList, bankBatchSeqId);
                        if (!save.isEmpty()) {
                            submitQueryPay(save);
                        }
                    } catch (Throwable e) {
                        // The catch is per batch, so a failure in one batch does not stop the
                        // remaining batches from being claimed.
                        logger.monitorInfo("modifyOwnToMe error, bankBatchSeqId:" + bankBatchSeqId, e);
                    }
                }
            }
            // 当前mservice节点的记录，直接进行查询
            else {
                for (Map.Entry<String, List<PaymentInfo>> entry : collect.entrySet()) {
                    logger.monitorInfo(String.format("submit to pay thread pool，batchSeqID = %s", entry.getKey()));
                    try {
                        submitQueryPay(entry.getValue());
                    } catch (Throwable e) {
                        // As in the claiming branch, a failing batch is logged and the loop moves
                        // on to the next one.
                        logger.monitorInfo("submit to queryPay thread pool error, batchSeqID = {}", entry.getKey(), e);
                    }
                }
            }
        }
    }

    private void submitQueryPay(List<PaymentInfo> paymentInfos) {
        // All records in the list share one bank batch, so the first record supplies the account,
        // bank version, customer and batch ids for the whole batch.
        PaymentInfo paymentInfo = paymentInfos.get(0);
        String accNo = paymentInfo.getAccNo();
        String bankVersion = paymentInfo.getBankVersionID();
        paymentInfo.getBizType();
        String customerId = paymentInfo.getCustomID();
        String batchSeqId = paymentInfo.getBatchSeqId();
        BankAcnt bankAcnt = new BankAcnt();
        bankAcnt.setAccNo(accNo);
        bankAcnt.setBankLoginId(paymentInfo.getBankLoginID());
        bankAcnt.setBankVersionId(bankVersion);

        // When the request has no trace id, the current time in milliseconds is used so that log
        // correlation still has a value.
        String traceId = RequestContext.get().getTraceId();
        if (StringUtils.isEmpty(traceId)) {
            traceId = String.valueOf(System.currentTimeMillis());
        }
        // The sub-business name is set to the link-pay marker only when the record carries a
        // link-pay type.
        EBContext context = EBContext.builder().createTime(System.currentTimeMillis())
                .customID(customerId).requestSeqID("").bizName("queryPay").subBizName(StringUtils.isNotEmpty(paymentInfo.getLinkpayType()) ? LinkPayUtils.LINKPAY : "")
                .bankVersionID(bankVersion)
                .bankLoginID(paymentInfo.getBankLoginID())
                .bizSeqID(batchSeqId)
                .logBizSeqID(Sequence.gen18Sequence())
                .logRequestSeqID(traceId)
                .loggerBatchNo(batchSeqId)
                .loggerDetailNo(paymentInfo.getBankBatchSeqID())
                .loggerBankNo(Sequence.gen18Sequence())
                .schedule(true)
                .build();
        context.setBankAcnt(bankAcnt);

        // Business MDC values are cleared before initialising, so values from the previous batch
        // in the same loop do not appear in this batch's logs.
        MDCUtil.clearBussinessMDC();
        MDCUtil.initMDC(context);
        MDC.put("bussiness_type", "bussiness_process");

        logger.infoIndex("查询付款调度—>{}", batchSeqId);
        // A missing account or bank login ends the method. A closed bank pay channel only logs and
        // then reaches the end of the method, so in all three cases nothing is submitted.
        if (!ScheduleJobPrepareCheck.checkAcntEnable(paymentInfo.getAccNo(), customerId)) {
            logger.info("查询付款调度—>当前批次{}的账号{}不存在或已被删除，过滤此批次的同步付款记录，不提交异步线程池", paymentInfo.getBankBatchSeqId(), paymentInfo.getAccNo());
            return;
        } else if (!ScheduleJobPrepareCheck.checkBankLoginEnable(paymentInfo.getBankLoginID(), customerId)) {
            logger.info("查询付款调度—>当前批次{}的前置机{}不存在或已被删除，过滤此批次的同步付款记录，不提交异步线程池", paymentInfo.getBankBatchSeqId(), paymentInfo.getBankLoginID());
            return;
        } else if (!BankPropertyConfig.isBankPayAllow(bankVersion)) {
            logger.info("银行[" + bankVersion + "]支付通道为关闭状态，不允许进行支付");
        } else {
            Map<String, String> runningParams = new HashMap<>(16);
            // The flag is computed from the current minute when the batch is submitted and travels
            // with the context in its running parameters.
            runningParams.put("isUserHandled", String.valueOf(isUserHandled()));
            context.setRunningParams(runningParams);
            // The context is set on the current thread before the request is built;
            // BankQueryPayTask receives the same context directly.
            EBContext.setContext(context);
            logger.info("准备提交同步付款状态调度记录数：" + paymentInfos.size());
            BankPayRequest request = prepareBankPayRequest(paymentInfos);
            BankHeader header = request.getHeader();

            String bankLoginId = header.getAcnt().getBankLoginId();
            String bankBatchSeqID = paymentInfo.getBankBatchSeqID();

            // A held submit lock means this bank batch is already being processed, so it is
            // skipped to avoid a second concurrent query.
            if (CachePayStorage.checkSubmitLock(bankBatchSeqID)) {
                logger.info(String.format("查询付款正在处理中，批次号为%s，查询付款任务不提交线程池", bankBatchSeqID));
            } else {
                logger.info(String.format("查询付款提交线程池（%s,%s）", customerId, bankLoginId));
                // The pool is keyed by customer and by the bank login of the account looked up in
                // getHeader, not of the locally built bankAcnt.
                EBThreadPools.getQueryPayThreadPool(customerId, bankLoginId).submit(new BankQueryPayTask(request, context));
                logger.info("查询付款提交线程池:完成");
            }
        }
    }


    /**
     * True only when the minute of the hour is 1 to 9. For example 10:05 gives true, while 10:00
     * and 10:10 give false.
     */
    private boolean isUserHandled() {
        LocalDateTime now = LocalDateTime.now();
        int minute = now.getMinute();
        return minute >= 1 && minute <= 9;
    }

    /**
     * 组装查询付款的银行请求
     *
     * @param paymentInfos
     * @return
     */
    private BankPayRequest prepareBankPayRequest(List<PaymentInfo> paymentInfos) {
        BankPayRequest bankPayRequest = new BankPayRequest();
        // An empty list returns a request with no header, records or totals set.
        if (paymentInfos.size() > 0) {
            PaymentInfo info = paymentInfos.get(0);
            bankPayRequest.setPaymentInfos(paymentInfos);
            bankPayRequest.setTotalCount(paymentInfos.size());
            // The total is computed from all records in the batch, and the count is the list size.
            bankPayRequest.setTotalAmount(PaymentAmountUtils.getTotalAmount(paymentInfos));
            bankPayRequest.setBankBatchSeqID(info.getBankBatchSeqID());
            bankPayRequest.setHeader(getHeader(info));
        }
        return bankPayRequest;
    }

    private BankHeader getHeader(PaymentInfo info) {
        BankHeader header = new BankHeader();
        BankAcnt acnt = BankAcntService.getInstance().selectByCustomIDAndAccNo(info.getAccNo(), info.getCustomID());
        String bankVersionID = info.getBankVersionID();
        String bankLoginID = info.getBankLoginID();
        // The account's currency is converted to the bank-specific code for this bank version and
        // customer.
        String bankCurrency = CurrencyUtils.convert2Bank(acnt.getCurrency(), info.getBankVersionID(), info.getCustomID());

        header.setCustomerID(info.getCustomID());
        header.setBankCurrency(bankCurrency);
        header.setBankLoginID(bankLoginID);
        header.setBankVersionID(bankVersionID);
        header.setBizType(info.getBizType());
        header.setSubBizType(info.getSubBizType());
        // The business sequence id is the bank batch id, while the log sequence id uses the
        // record's batch id.
        header.setBizSeqID(info.getBankBatchSeqID());
        header.setLogBizSeqID(info.getBatchSeqID());
        header.setLogRequestSeqID(String.valueOf(System.currentTimeMillis()));
        // Each request gets a fresh request sequence id, and the log request id is the current
        // time in milliseconds.
        header.setRequestSeqID(Sequence.genSequence());
        header.setAcnt(acnt);
        header.setClientName("ebc_bankQueryPayTask");
        header.setClientVersion("1.0");
        return header;
    }

}
