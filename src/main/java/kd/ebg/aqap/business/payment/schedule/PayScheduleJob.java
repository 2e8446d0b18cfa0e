/*
 * Scheduled task that finds packaged payments and hands each bank batch to a pay thread pool keyed
 * by customer and bank login. execute stops early if the global payment switch is off. Otherwise
 * it resets submitting payments of invalid nodes to unknown, then loads this node's packaged
 * payments from the last 8 hours. Only when there are none does it take other nodes' packaged rows
 * inserted between 8 hours and 30 minutes ago. process groups rows by bank batch sequence ID and,
 * for foreign rows, first claims each batch. submitPay sets up the logging context, runs the
 * account, bank-login and bank-switch checks, and skips batches whose submit lock is held.
 */
package kd.ebg.aqap.business.payment.schedule;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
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
import kd.ebg.aqap.business.payment.task.BankPayTask;
import kd.ebg.aqap.business.payment.utils.LinkPayUtils;
import kd.ebg.aqap.business.payment.utils.PaymentAmountUtils;
import kd.ebg.aqap.business.util.ScheduleJobPrepareCheck;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.SystemPropertyConfig;
import kd.ebg.aqap.common.framework.services.EBGNodeService;
import kd.ebg.aqap.common.framework.services.PaymentInfoService;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.framework.service.acnt.BankAcntService;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.log.MDCUtil;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.slf4j.MDC;

/**
 * 付款调度：查询已打包状态的付款数据，按批次提交付款线程池
 */
public class PayScheduleJob extends AbstractTask {

    EBGLogger logger = EBGLogger.getInstance().getLogger(PayScheduleJob.class);

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        // Binds the given context to the current request so that RequestContext.get() in submitPay
        // can read its trace ID.
        RequestContext.set(requestContext);
        logger.info("付款调度 tenantid=" + requestContext.getTenantId());
        logger.info("付款调度 accountid=" + requestContext.getAccountId());
        // Checked before any query or update, so a closed switch leaves every payment row
        // untouched.
        boolean isPaymentAllowed = SystemPropertyConfig.PAYMENT_ALLOW.getCurrentValueAsBoolean();
        if (!isPaymentAllowed) {
            logger.info("支付通道为关闭状态，不允许进行支付");
            return;
        }
        PaymentInfoService paymentInfoService = PaymentInfoService.getInstance();

        EBGNodeService ebgNodeService = SpringContextUtil.getBean(EBGNodeService.class);
        List<String> nonExistences = ebgNodeService.getInValidNodes();
        // The reset runs only when at least one invalid node is reported, and always before
        // packaged payments are fetched.
        if (CollectionUtil.isNotEmpty(nonExistences)) {
            logger.info("付款调度—>修改失效节点的付款提交中为未确认");
            paymentInfoService.updateInvalidNodesFromSubmittingToUnknown(nonExistences);
        }
        logger.info("付款调度—>查询8小时内已打包状态的付款信息，发起付款请求");
        List<PaymentInfo> paymentInfos;
        // A run at 10:00 looks back to 02:00; older packaged rows are not picked up by this query.
        LocalDateTime limitTime = LocalDateTime.now().minus(8, ChronoUnit.HOURS);
        paymentInfos = paymentInfoService.findByStatusAndUpdateTimeAfterAndEbgID(PaymentState.PACKAGED.getId(), limitTime);
        // Other nodes' payments are considered only in a run where this node found none of its
        // own.
        if (!paymentInfos.isEmpty()) {
            logger.info(String.format("获取到本节点未提交的付款：%d条", paymentInfos.size()));
            process(paymentInfos, false);
        } else {
            logger.info("付款调度—>查询非本节点的，但是上次更新时间超过30分钟的付款");
            // 查询非本节点的，但是上次更新时间超过30分钟的付款
            LocalDateTime now = LocalDateTime.now();
            // At 10:00 the window is rows inserted from 02:00 to 09:30, so a row inserted at 09:45
            // stays with its own node until at least the 10:15 run.
            paymentInfos = paymentInfoService.findByStatusAndInsertTimeBetweenAndEbgIDNot(PaymentState.PACKAGED.getId(), now.minus(8, ChronoUnit.HOURS), now.minus(30, ChronoUnit.MINUTES));
            if (!paymentInfos.isEmpty()) {
                logger.info(String.format("获取到其他节点未提交的付款:%d条", paymentInfos.size()));
                // Passing true makes process claim ownership of each batch before submitting it.
                process(paymentInfos, true);
            }
        }
    }


    /**
     * 处理数据提交
     *
     * @param paymentInfos
     */
    private void process(List<PaymentInfo> paymentInfos, boolean isModifyOwnToMe) {
        PaymentInfoService paymentInfoService = PaymentInfoService.getInstance();
        if (!paymentInfos.isEmpty()) {
            logger.info("付款调度处理->按照付款批次号分组");
            // Each map entry is one bank batch. groupingBy never creates an empty list, so
            // submitPay can always read the first row. Batch order is unspecified.
            Map<String, List<PaymentInfo>> collect = paymentInfos.stream().collect(Collectors.groupingBy(PaymentInfo::getBankBatchSeqID));
            if (isModifyOwnToMe) {
                Iterator<Map.Entry<String, List<PaymentInfo>>> iterator = collect.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, List<PaymentInfo>> next = iterator.next();
                    String bankBatchSeqId = next.getKey();
                    List<PaymentInfo> infoList = next.getValue();
                    try {
                        logger.info("尝试修改其他节点的付款所有者为本节点. bankBatchSeqId:{}", bankBatchSeqId);
                        // Only the rows returned as claimed are submitted; an empty result skips
                        // the batch.
                        List<PaymentInfo> save = paymentInfoService.modifyOwnToMe(infoList, bankBatchSeqId);
                        if (!save.isEmpty()) {
                            submitPay(save);
                        }
                    } catch (Exception e) {
                        logger.info("尝试处理其他节点的付款失败, bankBatchSeqId:{}", bankBatchSeqId, e);
                    }
                }
            } else {
                for (Map.Entry<String, List<PaymentInfo>> entry : collect.entrySet()) {
                    logger.info(String.format("付款提交线程池，批次号为%s", entry.getKey()));
                    submitPay(entry.getValue());
                }
            }
        }
    }

    private void submitPay(List<PaymentInfo> paymentInfos) {
        // The first row supplies the batch-wide values (bank version, business type, customer,
        // account, bank login) for the whole list.
        PaymentInfo paymentInfo = paymentInfos.get(0);
        String bankVersion = paymentInfo.getBankVersionID();
        String bizType = paymentInfo.getBizType();
        String customerId = paymentInfo.getCustomID();
        String batchSeqId = paymentInfo.getBatchSeqId();

        // 组装银行账号实体
        BankAcnt bankAcnt = new BankAcnt();
        bankAcnt.setAccNo(paymentInfo.getAccNo());
        bankAcnt.setBankLoginId(paymentInfo.getBankLoginID());
        bankAcnt.setBankVersionId(bankVersion);

        // When the request carries no trace ID, the current epoch milliseconds are used instead,
        // e.g. "1700000000000".
        String traceId = RequestContext.get().getTraceId();
        if (StringUtils.isEmpty(traceId)) {
            traceId = String.valueOf(System.currentTimeMillis());
        }
        logger.info("当前节点处理提交付款traceId为" + traceId);
        String subBizType = bizType;
        // Any row with a link-pay type is logged under the LINKPAY sub-business name instead of
        // its own business type.
        if (StringUtils.isNotEmpty(paymentInfo.getLinkpayType())) {
            subBizType = LinkPayUtils.LINKPAY;
        }
        // 初始化 MDC
        EBContext context = EBContext.builder().createTime(System.currentTimeMillis()).customID(customerId)
                .requestSeqID("").bizName(bizType).subBizName(subBizType).bankVersionID(bankVersion)
                .bankLoginID(paymentInfo.getBankLoginID()).bizSeqID(batchSeqId)
                .logBizSeqID(Sequence.gen18Sequence())
                .logRequestSeqID(traceId)
                .loggerBatchNo(batchSeqId)//批次流水号
                .loggerDetailNo(paymentInfo.getBankBatchSeqID())//明细流水号
                .loggerBankNo(paymentInfo.getBankBatchSeqID()).build(); // 银行流水号
        context.setBankAcnt(bankAcnt);
        EBContext.setContext(context);
        // The MDC is cleared before being rebuilt from the new context, so fields from the
        // previous batch handled on this thread do not carry into this batch's log lines.
        MDCUtil.clearBussinessMDC();
        MDCUtil.initMDC(context); // 初始化日志的MDC
        MDC.put("bussiness_type", "bussiness_process");
        logger.infoIndex("付款调度—>{}", batchSeqId);

        // 检查付款流水的账号和前置机是否还有效 start
        if (!ScheduleJobPrepareCheck.checkAcntEnable(paymentInfo.getAccNo(), customerId)) {
            logger.info("付款调度—>当前批次{}的账号{}不存在或已被删除，过滤此批次的付款记录，不提交异步线程池",
                    paymentInfo.getBankBatchSeqId(), paymentInfo.getAccNo());
            return;
        }
        if (!ScheduleJobPrepareCheck.checkBankLoginEnable(paymentInfo.getBankLoginID(), customerId)) {
            logger.info("付款调度—>当前批次{}的前置机{}不存在或已被删除，过滤此批次的付款记录，不提交异步线程池",
                    paymentInfo.getBankBatchSeqId(), paymentInfo.getBankLoginID());
            return;
        }
        // 检查付款流水的账号和前置机是否还有效 end

        if (!BankPropertyConfig.isBankPayAllow(bankVersion)) {
            logger.info("银行[" + bankVersion + "]支付通道为关闭状态，不允许进行支付");
            return;
        }

        logger.info("准备提交付款调度记录数：" + paymentInfos.size());
        logger.info("埋点1：生成银行付款请求BankPayRequest");
        // The request, including the account lookup in getHeader, is built before the lock check,
        // so it is also built for batches that are then skipped.
        BankPayRequest request = prepareBankPayRequest(paymentInfos);
        String bankLoginId = request.getHeader().getAcnt().getBankLoginId();
        String bankBatchSeqID = paymentInfo.getBankBatchSeqID();
        // A held submit lock on the bank batch ID means the batch is treated as already in
        // progress and is not submitted again in this run.
        if (CachePayStorage.checkSubmitLock(bankBatchSeqID)) {
            logger.info(String.format("付款正在处理中，批次号为%s，付款任务不提交付款线程池", bankBatchSeqID));
        } else {
            logger.info(String.format("付款提交线程池（%s,%s）", customerId, bankLoginId));
            // The task receives both the request and the same EBContext built above, so its
            // logging carries this batch's identifiers.
            EBThreadPools.getPayThreadPool(customerId, bankLoginId).submit(new BankPayTask(request, context));
            logger.info("付款提交线程池:完成");
        }
    }

    private BankPayRequest prepareBankPayRequest(List<PaymentInfo> paymentInfos) {
        BankPayRequest bankPayRequest = new BankPayRequest();
        // An empty list yields a request with no rows and no header; process never passes one.
        if (paymentInfos.size() <= 0) {
            return bankPayRequest;
        }

        PaymentInfo info = paymentInfos.get(0);
        bankPayRequest.setPaymentInfos(paymentInfos);
        bankPayRequest.setTotalCount(paymentInfos.size());
        // The total is computed over every row in the batch, while the count is simply the list
        // size.
        bankPayRequest.setTotalAmount(PaymentAmountUtils.getTotalAmount(paymentInfos));
        bankPayRequest.setBankBatchSeqID(info.getBankBatchSeqID());
        bankPayRequest.setHeader(getHeader(info));
        return bankPayRequest;
    }

    private BankHeader getHeader(PaymentInfo info) {
        BankHeader header = new BankHeader();
        BankAcntService bankAcntService = BankAcntService.getInstance();
        // The stored account is looked up by account number and customer, and its currency is
        // converted to the bank's currency code for this bank version and customer.
        BankAcnt acnt = bankAcntService.selectByCustomIDAndAccNo(info.getAccNo(), info.getCustomID());

        String bankVersionID = info.getBankVersionID();
        String bankLoginID = info.getBankLoginID();
        String bankCurrency = CurrencyUtils.convert2Bank(acnt.getCurrency(), info.getBankVersionID(), info.getCustomID());

        header.setCustomerID(info.getCustomID());
        header.setBankCurrency(bankCurrency);
        header.setBankLoginID(bankLoginID);
        header.setBankVersionID(bankVersionID);
        header.setBizType(info.getBizType());
        header.setSubBizType(info.getSubBizType());

        // BizSeqID carries the bank batch ID and LogBizSeqID the batch ID. LogRequestSeqID is the
        // current milliseconds, and RequestSeqID is a new sequence generated for each header.
        header.setBizSeqID(info.getBankBatchSeqID());
        header.setLogBizSeqID(info.getBatchSeqID());
        header.setLogRequestSeqID(String.valueOf(System.currentTimeMillis()));
        header.setRequestSeqID(Sequence.genSequence());      //这里要传递请求序号

        header.setAcnt(acnt);
        header.setClientName("ebc_bankPayTask");
        header.setClientVersion("1.0");
        logger.info("埋点2：组装银行付款请求头完成");
        return header;
    }
}
