/*
 * Runs one synchronous status query against the bank for a batch of open-credit details and saves
 * the outcome. doBiz passes the stored request and context to submitQueryNotePayable. That method
 * holds a cache key built from customer and bank batch ID. It skips batches not yet submitted, or
 * synced within the last minute unless forced. Otherwise it looks up the query implementation for
 * the bank version, holds the FEPAccess lock only around the bank call, and saves either the
 * returned details or the request's own details. The state and last sync time come from the first
 * detail only, so the whole batch is judged by it.
 */
package kd.ebg.aqap.business.credit.openCredit.Task;

import com.google.common.base.Preconditions;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.credit.EBGCreditUtils;
import kd.ebg.aqap.business.credit.openCredit.atomic.IQueryOpenCredit;
import kd.ebg.aqap.business.credit.openCredit.bank.BankOpenCreditDetailRequest;
import kd.ebg.aqap.business.credit.openCredit.bank.BankOpenCreditDetailResponse;
import kd.ebg.aqap.business.payment.cache.CacheQueryPayStorage;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.framework.services.OpenCreditService;
import kd.ebg.aqap.common.model.OpenCreditDetail;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.framework.lock.FEPAccess;
import kd.ebg.egf.common.framework.lock.FEPAccessUtil;
import kd.ebg.egf.common.framework.task.AbstractTask;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.log.MDCUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.slf4j.MDC;

public class BankQueryOpenCreditTask extends AbstractTask {
    EBGLogger logger = EBGLogger.getInstance().getLogger(BankQueryOpenCreditTask.class);
    private BankOpenCreditDetailRequest request;
    private EBContext context;
    private static final int QUERY_PAY_INTERVAL_MINUTES = 1;

    public BankQueryOpenCreditTask(BankOpenCreditDetailRequest request, EBContext context) {
        this.request = request;
        this.context = context;
    }

    @Override
    public Object doBiz() {
        return submitQueryNotePayable(request, context);
    }

    public BankOpenCreditDetailResponse submitQueryNotePayable(BankOpenCreditDetailRequest request, EBContext context) {
        // A new ID is always generated but only stored when the header has none. The log line
        // below prints this generated value even when the header kept its own ID.
        String bizSeqID = Sequence.gen18Sequence();
        if (StringUtils.isEmpty(request.getHeader().getBizSeqID())) {
            request.getHeader().setBizSeqID(bizSeqID);
        }

        String customId = request.getHeader().getCustomerID();
        String batchSeqID = request.getBankBatchSeqID();
        // String concatenation turns a null customer or batch ID into the text "null" rather than
        // failing.
        String key = customId + batchSeqID + "openCreditQuery";
        try {
            // When the key is reported as a repeat, the request's details are returned unchanged
            // and no bank call is made. The outer finally still releases the key.
            if (CacheQueryPayStorage.checkRepeatQuery(key)) {
                BankOpenCreditDetailResponse response = new BankOpenCreditDetailResponse(request.getDetails());
                response.setHeader(request.getHeader());
                return response;
            }
            context.setBizName("openCreditQuery");
            MDCUtil.clearBussinessMDC();
            // The business MDC fields are cleared before being filled from this context.
            MDCUtil.initMDC(context);
            MDC.put("bussiness_type", "bussiness_process");
            logger.infoIndex("开始进行同步业务处理,{}", bizSeqID);

            // The bank implementations read the thread's context through EBContext.getContext(),
            // for example to record setThrowableAfterSend, so it must be installed before the
            // call.
            EBContext.setContext(context);
            List<OpenCreditDetail> openCreditDetails = request.getDetails();

            // An empty batch returns null with nothing saved. A null list throws here and ends in
            // the Throwable catch, which also returns null.
            if (openCreditDetails.isEmpty()) {
                return null;
            }
            logger.info("开证同步开始处理,银行批次号：{}, 该批次数量为：{},业务端批次号：{}", request.getDetails().get(0).getBankBatchSeqId(), request.getDetails().size(), request.getDetails().get(0).getBatchSeqId());


            PaymentState state = PaymentState.getEnumById(openCreditDetails.get(0).getStatus());
            if (PaymentState.PACKAGED == state || PaymentState.INITIAL == state) {
                logger.info("当前信息还未提交到银行，不允许从银行查询付款状态");
                return null;
            }

            String forceQuery = request.getForceQuery();
            // Only the exact value "1" bypasses the one-minute throttle; null or any other value
            // keeps it.
            if (!"1".equals(forceQuery)) {
                LocalDateTime lastQueryTime = openCreditDetails.get(0).getLastSyncTime();
                if (Objects.nonNull(lastQueryTime) && LocalDateTime.now().plusMinutes(-1 * QUERY_PAY_INTERVAL_MINUTES).isBefore(lastQueryTime)) {
                    logger.info("1分钟内已经从银行同步过了,本次不再从银行查询");
                    return null;
                }
            }

            List<OpenCreditDetail> result = null;
            String bankVersionID = context.getBankVersionID();
            String implClassName = openCreditDetails.get(0).getQueryImplClassName();
            // Detail timestamps and status are set before the bank call, so they are part of
            // whatever gets saved below, even when the call fails.
            EBGCreditUtils.setPaymentUpdateTimeAndStatus(openCreditDetails, LocalDateTime.now());
            request.setDetails(openCreditDetails);
            FEPAccess access = null;
            try {
                // The class name comes from queryImplClassName, which
                // AbstractOpenCreditPretreatImpl.setQueryImplClass derives when the detail is
                // prepared.
                IQueryOpenCredit queryOpenCredit = BankBundleManager.getInstance().getImplByClassName(bankVersionID, IQueryOpenCredit.class, implClassName);

                EBContext.initParameter();
                MDC.put("bussiness_type", "bussiness_bank");
                // The lock is taken after the implementation lookup. If access throws, access
                // stays null and release still runs in the finally.
                access = FEPAccessUtil.access(bankVersionID, context.getBankLoginID());
                logger.info("获取到前置机锁");
                BankOpenCreditDetailResponse response = queryOpenCredit.queryPay(request);
                // A failure after sending leaves no usable response. The details are marked
                // UNKNOWN, result stays null, and the request's own details are saved below.
                if (Objects.nonNull(EBContext.getContext().getThrowableAfterSend())) {
                    EBGCreditUtils.setPaymentState(request.getDetails(), PaymentState.UNKNOWN,
                            ResManager.loadKDString("请求发送时异常,结果未知,请同步结果", "BankQueryNotePayableTask_0", "ebg-note-business", new Object[0]), "", "");
                } else {
                    // A null response or null detail list throws IllegalStateException, which the
                    // catch below turns into the UNKNOWN state.
                    Preconditions.checkState(Objects.nonNull(response), ResManager.loadKDString("返回对象不能为null", "BankQueryNotePayableTask_1", "ebg-note-business", new Object[0]));
                    if (response != null) {
                        Preconditions.checkState(Objects.nonNull(response.getDetails()), ResManager.loadKDString("返回的 应付票据明细不能为null", "BankQueryNotePayableTask_2", "ebg-note-business", new Object[0]));
                        result = response.getDetails();
                    }
                }
            } catch (Exception e) {
                MDC.put("bussiness_type", "bussiness_process");
                // Any exception here, including a failed implementation lookup, marks every
                // request detail UNKNOWN rather than failing the task.
                EBGCreditUtils.setPaymentState(request.getDetails(), PaymentState.UNKNOWN,
                        ResManager.loadKDString("请求发送时异常,结果未知,请同步结果", "BankQueryNotePayableTask_0", "ebg-note-business", new Object[0]), "", "");

                logger.error("同步应付票据过程中出现异常{}", e.getMessage());
                logger.error(EBExceiptionUtil.stackTraceString(e.getStackTrace()));
            } finally {
                FEPAccessUtil.release(access);
                MDC.put("bussiness_type", "bussiness_process");
            }

            //----------------------------------数据完成，开始入库--------------------------------------//
            // save
            LocalDateTime queryTime = LocalDateTime.now();
            if (result != null){
                // All returned details share one lastSyncTime, while payFinishTime takes a fresh
                // now() for each detail.
                result.forEach(info -> {
                    info.setLastSyncTime(queryTime);
                    // A null count becomes "0", so the first sync stores 1; a count of 3 becomes
                    // 4.
                    info.setSyncCount(Integer.parseInt(Objects.toString(info.getSyncCount(), "0")) + 1);
                    info.setPayFinishTime(LocalDateTime.now());
                });
            }
            OpenCreditService service = OpenCreditService.getInstance();
            if (result != null) {

                service.save(result, false);
            } else {
                // Without a bank result, the request's details are persisted with their UNKNOWN or
                // pre-call state and without the sync-count increment.
                result = request.getDetails();
                service.save(result, false);
            }
            BankOpenCreditDetailResponse response = new BankOpenCreditDetailResponse(result);
            response.setHeader(request.getHeader());

            return response;
        } catch (Throwable e) {
            // Any Throwable is logged and swallowed, so the caller sees null instead of an
            // exception.
            logger.error("BankQueryOpenCreditTask error", e);
        } finally {
            // Runs on every exit, including each early return, so the same batch can be queried
            // again.
            CacheQueryPayStorage.releaseKey(key);
        }
        return null;
    }
}
