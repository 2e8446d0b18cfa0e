/*
 * Runs on another thread after payments are accepted. For each bank batch it builds a task context
 * from the batch's first payment, prepares the bank pay request, and hands a BankPayTask to the
 * pay pool for that tenant and bank login, unless a submit lock shows the batch is already being
 * processed. The constructor captures the caller's EBContext because run executes on a different
 * thread, and that context's request sequence ID is carried into every batch context.
 */
package kd.ebg.aqap.business.payment.utils;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.cache.CachePayStorage;
import kd.ebg.aqap.business.payment.pool.EBThreadPools;
import kd.ebg.aqap.business.payment.task.BankPayTask;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.entity.base.EBRequest;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.repository.EntityRows;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * 付款受理后立即提交: 每个银行批次生成银行付款请求, 交付款线程池的 BankPayTask
 */
public class SubmitPayRunnale implements Runnable {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(SubmitPayRunnale.class);

    private final Set<List<PaymentInfo>> set;

    private final EBRequest request;

    private final EBContext requestContext;

    public SubmitPayRunnale(Set<List<PaymentInfo>> set, EBRequest request) {
        this.set = new LinkedHashSet<>();
        // The batches go into a LinkedHashSet, which keeps the caller's order and keeps only one
        // of any batches whose lists are equal element by element.
        set.forEach(paymentInfos -> this.set.add(EntityRows.copies(paymentInfos)));
        this.request = request;
        // Read on the constructing thread so that run can reuse its request sequence ID; a null
        // context gives an empty ID.
        this.requestContext = EBContext.getContext();
    }

    @Override
    public void run() {
        for (List<PaymentInfo> paymentInfos : set) {
            // An empty batch has no first payment to take a context from, so it is skipped.
            if (paymentInfos.isEmpty()) {
                continue;
            }
            // The first payment stands for the whole batch: the tenant, bank login, version,
            // account and batch ID all come from it.
            PaymentInfo paymentInfo = paymentInfos.get(0);
            EBContext context = taskContext(paymentInfo, paymentInfo.getBizType(), paymentInfo.getBizType(),
                    requestContext == null ? "" : requestContext.getRequestSeqID(), request.getHeader().getLogRequestSeqID());
            // Sets this thread's context for the current batch; it is replaced on the next batch
            // and left in place after the loop ends.
            EBContext.setContext(context);
            BankPayRequest bankPayRequest = PaymentUtil.prepareBankPayRequest(paymentInfos);
            // A batch whose bank batch ID already holds the submit lock is skipped, so the same
            // batch is not queued twice.
            if (CachePayStorage.checkSubmitLock(bankPayRequest.getBankBatchSeqID())) {
                logger.info(String.format("付款正在处理中，批次号为%s，付款任务不提交付款线程池", bankPayRequest.getBankBatchSeqID()));
                continue;
            }
            // Pools are chosen per tenant and bank login.
            EBThreadPools.getPayThreadPool(context.getCustomID(), paymentInfo.getBankLoginID())
                    .submit(new BankPayTask(bankPayRequest, context));
        }
    }

    /**
     * 一个银行批次的任务上下文; 联动支付的子业务为 linkPay, 以便任务推进联动步骤
     */
    static EBContext taskContext(PaymentInfo paymentInfo, String bizName, String subBizName, String requestSeqID,
                                 String logRequestSeqID) {
        // run passes the payment's business type as both bizName and subBizName, and the batch ID
        // becomes bizSeqID.
        EBContext context = EBContext.builder().createTime(System.currentTimeMillis())
                .customID(paymentInfo.getCustomID()).requestSeqID(requestSeqID).bizName(bizName)
                .subBizName(StringUtils.isNotEmpty(paymentInfo.getLinkpayType()) ? LinkPayUtils.LINKPAY : subBizName)
                .bankVersionID(paymentInfo.getBankVersionID()).bankLoginID(paymentInfo.getBankLoginID())
                .bizSeqID(paymentInfo.getBatchSeqID()).logRequestSeqID(logRequestSeqID).build();
        // The context's bank account takes its account number, login and version from the same
        // first payment.
        BankAcnt bankAcnt = new BankAcnt();
        bankAcnt.setAccNo(paymentInfo.getAccNo());
        bankAcnt.setBankLoginId(paymentInfo.getBankLoginID());
        bankAcnt.setBankVersionId(paymentInfo.getBankVersionID());
        context.setBankAcnt(bankAcnt);
        return context;
    }
}
