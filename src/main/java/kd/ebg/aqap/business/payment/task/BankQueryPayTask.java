/*
 * Queries a bank for the current status of one payment batch and stores what it learns. doBiz
 * hands the stored request and context to submitQueryPay. That method binds the context to the
 * running thread. Scheduled runs then drop records that are not still open and skip batches synced
 * too recently. Next it calls a bank-specific IQueryPay under a lock keyed by bank version and
 * login, stamps every record with sync data and saves it. When the context's sub-business name is
 * linkpay, it passes the records to the link-pay step. Any error is logged and null is returned,
 * and the outer finally always releases the batch's cache entry.
 */
package kd.ebg.aqap.business.payment.task;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.lang.MultiLang;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.cache.CachePayStorage;
import kd.ebg.aqap.business.payment.utils.AccessUtils;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.LinkPayStepHelper;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.framework.properties.SystemPropertyConfig;
import kd.ebg.aqap.common.framework.services.PaymentInfoService;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBPayUnknownException;
import kd.ebg.egf.common.framework.lock.FEPAccess;
import kd.ebg.egf.common.framework.lock.FEPAccessUtil;
import kd.ebg.egf.common.framework.task.AbstractTask;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.log.MDCUtil;

import org.slf4j.MDC;

public class BankQueryPayTask extends AbstractTask {
    EBGLogger logger = EBGLogger.getInstance().getLogger(BankQueryPayTask.class);
    /**
     * Compared case-insensitively with the context's sub-business name to decide whether the saved
     * records go on to LinkPayStepHelper.
     */
    public static final String LINK_PAY = "linkpay";
    private BankPayRequest request;
    private EBContext context;

    public BankQueryPayTask(BankPayRequest request, EBContext context) {
        this.request = request;
        this.context = context;
    }


    @Override
    public Object doBiz() {
        return submitQueryPay(request, context);
    }

    /**
     * Returns null when nothing is queried or anything fails. Otherwise it returns a response
     * whose header and batch ID come from the request, so callers cannot tell a skipped run from a
     * failed one.
     */
    public EBBankPayResponse submitQueryPay(BankPayRequest request, EBContext context) {
        //前置检查：检查银行支付通道是否开启, 如果关闭不允许进行支付请求
        AccessUtils.checkPaymentAllowed(context);
        //记录批次号
        String bizSeqID = request.getBankBatchSeqID();
        //这个地方context实例并非同一个，到队列中后就不是原实例，故需要调整下。
        context.setBizSeqID(bizSeqID);
        EBContext.setContext(context);
        try {
            //log
            MDCUtil.clearBussinessMDC();
            MDCUtil.initMDC(context);
            MDC.put("bussiness_type", "bussiness_process");
            logger.infoIndex("开始进行同步付款业务处理,{}", bizSeqID);
            logger.info("开始同步付款状态");
            // Boolean.parseBoolean treats a missing parameter as false, so a run is handled as
            // scheduled unless the flag is exactly "true", in any case.
            boolean isUserHandled = Boolean.parseBoolean(RequestContextUtils.getRunningParam("isUserHandled"));
            List<PaymentInfo> paymentInfos = request.getPaymentInfos();
            //如果从调度任务进来的 则要筛选状态
            if (!isUserHandled) {
                paymentInfos = paymentInfos
                        .stream()
                        .filter(info ->  info.getStatus() == PaymentState.UNKNOWN.getId()
                                || info.getStatus() == PaymentState.SUBMITTING.getId()
                                || info.getStatus() == PaymentState.SUBMITED.getId())
                        .collect(Collectors.toList());
                if (paymentInfos.isEmpty()) {
                    logger.info("当前批次不存在可进行查询的付款记录");
                    return null;
                }
                // Only the first remaining record's last sync time stands for the whole batch.
                // With a 300-second interval and a last sync at 10:00:00, a run at 10:03:00
                // computes 09:58:00, which is before 10:00:00, so it stops here.
                LocalDateTime lastQueryTime = paymentInfos.get(0).getLastSyncTime();
                int sec = getQueryPayIntervalSec();
                if (Objects.nonNull(lastQueryTime) && LocalDateTime.now().minusSeconds(sec).isBefore(lastQueryTime)) {
                    logger.info(sec + "秒内已经从银行同步过了,本次不再从银行查询");
                    return null;
                }
            }

            List<PaymentInfo> result = null;
            String bankVersionID = context.getBankVersionID();
            // The implementation class is read from the first record only and then used for every
            // record in the batch.
            String implClassName = paymentInfos.get(0).getQueryImplClassName();
            IQueryPay queryPay = BankBundleManager.getInstance().getImplByClassName(bankVersionID, IQueryPay.class, implClassName);
            EBGBusinessUtils.setPaymentUpdateTimeAndStatus(paymentInfos, LocalDateTime.now());
            //兜底处理
            result = paymentInfos;
            // The result defaults to the local records, so if the bank call fails they are still
            // stamped and saved below. The filtered list is written back so the bank call and the
            // final response both use it.
            request.setPaymentInfos(paymentInfos);
            // 获取行内锁，防止同一批次跑多条相同业务的实例
            FEPAccess access = null;
            try {
                EBContext.initParameter();
                MDC.put("bussiness_type", "bussiness_bank");
                logger.info("查询付款状态任务准备获取分布式锁，付款批次号{}", paymentInfos.get(0).getBatchSeqID());
                access = FEPAccessUtil.access(bankVersionID,context.getBankLoginID());
                // The channel is checked again after the lock is taken, because it may have been
                // closed while this run waited.
                if (!AccessUtils.isPaymentAllowed(context)) {
                    throw EBExceiptionUtil.serviceException(ResManager.loadKDString("支付通道关闭,禁止查询付款状态",
                            "BankQueryPayTask_0", "ebg-aqap-business"));
                }
                logger.info("付款批次号{}成功获取分布式锁，", paymentInfos.get(0).getBatchSeqID());
                //向银行查询付款状态
                EBBankPayResponse response = queryPay.queryPay(request);
                // If the bank implementation recorded an error after sending, the reply is ignored
                // and the local records are marked UNKNOWN with that error's message.
                if (EBContext.getContext().getThrowableAfterSend() != null) {
                    Throwable t = EBContext.getContext().getThrowableAfterSend();
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                            MultiLang.getUnknownStatusTip(), "", t.getMessage());
                } else {
                    if (response == null) {
                        throw new IllegalStateException(MultiLang.getReturnNotEmptyTip());
                    }
                    if (response.getPaymentInfos() == null) {
                        throw new IllegalStateException(ResManager.loadKDString("返回的 付款明细不能为空值",
                                "BankQueryPayTask_1", "ebg-aqap-business"));
                    }
                    result = response.getPaymentInfos();
                }
            } catch (Throwable e) {
                // Only EBPayUnknownException changes record status. Other errors leave the records
                // as they were, and they are still saved below.
                if (e instanceof EBPayUnknownException) {
                    EBPayUnknownException payUnknownException = (EBPayUnknownException) e;
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                            MultiLang.getUnknownStatusTip(), "",
                            payUnknownException.getMessage());
                }
                MDC.put("bussiness_type", "bussiness_process");
                logger.error("查询付款过程中出现异常", e);
            } finally {
                FEPAccessUtil.release(access);
                MDC.put("bussiness_type", "bussiness_process");
            }
            //查询时间
            LocalDateTime queryTime = LocalDateTime.now();
            for (PaymentInfo info : result){
                //添加最后同步时间
                info.setLastSyncTime(queryTime);
                info.setUpdateTime(queryTime);
                info.setLastSyncRequestReq(context.getRequestSeqID());
                //添加同步次数
                boolean isSchedule = context.isScheduleJob();
                //调度作业且不是用户手动触发的付款请求
                if (isSchedule && !isUserHandled) {
                    // Sync count grows only for scheduled runs that a user did not start, and only
                    // during the hours isWorkingTime accepts.
                    if (isWorkingTime()) {
                        info.addSyncCount();
                    }
                }
                //设置付款成功日期
                if (info.getStatus() == PaymentState.SUCCESS.getId()) {
                    // Sets the finish date to today on each sync that finds the record successful.
                    info.setPayFinishDate(LocalDate.now());
                }
            }
            //更新数据库
            PaymentInfoService.getInstance().save(result);
            //触发关联流程处理
            if (LINK_PAY.equalsIgnoreCase(context.getSubBizName())) {
                //copy
                List<PaymentInfo> linkPaymentInfos = new ArrayList<>(result);
                // The link-pay step gets its own copy of the list, so changes it makes to the list
                // do not affect result.
                LinkPayStepHelper.doNextStep(linkPaymentInfos);
            }
            // The payment list in the response is the one set on the request earlier, not
            // necessarily the objects the bank call returned.
            EBBankPayResponse response = new EBBankPayResponse();
            //入参报文头保持不变
            response.setHeader(request.getHeader());
            //关键业务参数设置
            response.setPaymentInfos(request.getPaymentInfos());
            response.setBankBatchSeqID(request.getBankBatchSeqID());
            return response;
        }
        catch (Throwable e) {
            // Every failure is caught here, including the empty-batch and missing-implementation
            // cases, and it ends in a null return.
            logger.error("查询付款异常", e);
            return null;
        } finally {
            CachePayStorage.release(bizSeqID);
        }
    }
    //五天日期内的6-18称为 工作时间
    private boolean isWorkingTime() {
        // Monday is 1 and Friday is 5, and hours 6 to 17 are inclusive, so 17:59 counts and 18:00
        // does not.
        LocalDateTime now = LocalDateTime.now();
        int hour = now.getHour();
        int week = now.getDayOfWeek().getValue();
        return (week >= 1 && week <= 5)
                && (hour >= 6 && hour <= 17);
    }

    private int getQueryPayIntervalSec(){
        // The value is used as a number of seconds in the recent-sync check.
        return SystemPropertyConfig.getQueryPayTimeLimit();
    }
}
