/*
 * A scheduled task that sends packaged current-and-fixed transfer batches to the bank. execute
 * loads records in the PACKAGED state, passing a cutoff eight hours before now, and groups them by
 * batch sequence id. submitCaf then handles one batch at a time. It sets up the thread's EBContext
 * and MDC logging, skips the batch if its account or bank login is no longer enabled, and builds a
 * BankCurAndFixedRequest through prepareBankCurAndFixedRequest and getHeader. It then hands a
 * BankCurAndFixedTask to a pool keyed by custom id and bank login id, unless CacheCafStorage
 * reports the batch as already in progress.
 */
package kd.ebg.aqap.business.currentandfixed.schedule;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;
import kd.bos.schedule.executor.AbstractTask;
import kd.ebg.aqap.business.currentandfixed.bank.BankCurAndFixedRequest;
import kd.ebg.aqap.business.currentandfixed.cache.CacheCafStorage;
import kd.ebg.aqap.business.payment.pool.EBThreadPools;
import kd.ebg.aqap.business.payment.task.BankCurAndFixedTask;
import kd.ebg.aqap.business.util.ScheduleJobPrepareCheck;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.status.CurAndFixedState;
import kd.ebg.aqap.common.framework.services.CurAndFixedService;
import kd.ebg.aqap.common.model.CurAndFixedInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.framework.service.acnt.BankAcntService;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.log.MDCUtil;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.slf4j.MDC;

public class CurAndFixedScheduleJob extends AbstractTask {

    EBGLogger logger = EBGLogger.getInstance().getLogger(CurAndFixedScheduleJob.class);

    public CurAndFixedScheduleJob() {
    }

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        logger.info("付款调度 tenantid=" + requestContext.getTenantId());
        logger.info("付款调度 accountid=" + requestContext.getAccountId());

        CurAndFixedService curAndFixedService = CurAndFixedService.getInstance();
        // Cutoff for the lookup, for example a run at 14:00 passes 06:00 of the same day.
        LocalDateTime dateTime = LocalDateTime.now().minus(8, ChronoUnit.HOURS);
        List<CurAndFixedInfo> curAndFixedInfos = curAndFixedService.findByTimeAndStatus(dateTime, CurAndFixedState.PACKAGED.getId());
        if (curAndFixedInfos.isEmpty()) {
            return;
        }
        // Each batch becomes exactly one submission, and batches are visited in no particular
        // order.
        Map<String, List<CurAndFixedInfo>> collect = curAndFixedInfos.stream().collect(Collectors.groupingBy(CurAndFixedInfo::getBatchSeqId));

        logger.info(String.format("获取到未提交的定活业务请求：%d条", curAndFixedInfos.size()));
        for (Map.Entry<String, List<CurAndFixedInfo>> item : collect.entrySet()) {
            submitCaf(item.getValue());
        }
    }

    /**
     * groupingBy never yields an empty group, so get(0) is always present; the first record
     * supplies the account, login, version and ids for the whole batch.
     */
    private void submitCaf(List<CurAndFixedInfo> curAndFixedInfos) {
        CurAndFixedInfo curAndFixedInfo = curAndFixedInfos.get(0);
        String bankVersion = curAndFixedInfo.getBankVersion();
        String bizType = "currentAndFixed";
        String subBizType = curAndFixedInfo.getSubBizType();
        String customId = curAndFixedInfo.getCustomId();
        String batchSeqId = curAndFixedInfo.getBatchSeqId();
        BankAcnt bankAcnt = new BankAcnt();
        bankAcnt.setAccNo(curAndFixedInfo.getAccNo());
        bankAcnt.setBankLoginId(curAndFixedInfo.getBankLoginId());
        bankAcnt.setBankVersionId(bankVersion);

        // Falls back to the current epoch milliseconds so the log request sequence is never empty.
        String traceId = RequestContext.get().getTraceId();
        if (StringUtils.isEmpty(traceId)) {
            traceId = String.valueOf(System.currentTimeMillis());
        }
        logger.info("当前节点处理提交付款traceId为" + traceId);
        // The batch sequence id serves as business sequence and as logger batch, detail and bank
        // number, while a fresh 18-digit sequence identifies this log run.
        EBContext context = EBContext.builder().createTime(System.currentTimeMillis()).customID(customId).requestSeqID("").bizName(bizType).subBizName(subBizType)
                .bankVersionID(bankVersion).bankLoginID(curAndFixedInfo.getBankLoginId()).bizSeqID(batchSeqId)
                .logBizSeqID(Sequence.gen18Sequence()).logRequestSeqID(traceId).loggerBatchNo(batchSeqId).loggerDetailNo(curAndFixedInfo.getBatchSeqId()).loggerBankNo(curAndFixedInfo.getBatchSeqId()).build();
        // 设置账号信息
        context.setBankAcnt(bankAcnt);
        // The context is stored for the current thread and the business MDC is cleared before
        // reinitialising, so values from the previous batch in the loop do not carry into this
        // batch's log lines.
        EBContext.setContext(context);
        MDCUtil.clearBussinessMDC();
        MDCUtil.initMDC(context);
        MDC.put("bussiness_type", "bussiness_process");
        logger.infoIndex("定活互转调度—>{}", batchSeqId);
        // A failed check only skips this batch; the loop in execute continues with the remaining
        // batches.
        if (!ScheduleJobPrepareCheck.checkAcntEnable(curAndFixedInfo.getAccNo(), curAndFixedInfo.getCustomId())) {
            logger.info("定活互转调度—>当前批次{}的账号{}不存在或已被删除，过滤此批次的定活记录，不提交异步线程池", curAndFixedInfo.getBatchSeqId(), curAndFixedInfo.getAccNo());
            return;
        }

        if (!ScheduleJobPrepareCheck.checkBankLoginEnable(curAndFixedInfo.getBankLoginId(), curAndFixedInfo.getCustomId())) {
            logger.info("定活互转调度—>当前批次{}的前置机{}不存在或已被删除，过滤此批次的定活记录，不提交异步线程池", curAndFixedInfo.getBatchSeqId(), curAndFixedInfo.getBankLoginId());
            return;
        }
        BankCurAndFixedRequest request = prepareBankCurAndFixedRequest(curAndFixedInfos);
        // The pool key comes from the account looked up in getHeader, not from the record's own
        // bank login id.
        String bankLoginId = request.getHeader().getAcnt().getBankLoginId();

        // A batch still marked in progress is only logged, so it is not queued a second time while
        // an earlier submission runs.
        if (CacheCafStorage.checkRepeat(batchSeqId)) {
            logger.info("当前定活互转业务正在处理中，批次流水号{}", batchSeqId);
        } else {
            logger.info("准备提交定活互转业务调度记录数{}", curAndFixedInfos.size());
            logger.info(String.format("付款提交定活线程池（%s,%s）", customId, bankLoginId));
            // Batches with the same custom id and bank login id share one pool; the same context
            // object is passed into the task.
            EBThreadPools.getCurAndFixedThreadPool(customId, bankLoginId).submit(new BankCurAndFixedTask(request, context));
            logger.info("调度提交CAF线程池成功");
        }
    }

    /**
     * An empty list yields a request with no header or records; submitCaf never passes one.
     */
    private BankCurAndFixedRequest prepareBankCurAndFixedRequest(List<CurAndFixedInfo> curAndFixedInfos) {
        BankCurAndFixedRequest bankCurAndFixedRequest = new BankCurAndFixedRequest();
        if (!curAndFixedInfos.isEmpty()) {
            CurAndFixedInfo curAndFixedInfo = curAndFixedInfos.get(0);
            // 添加定活笔信息
            bankCurAndFixedRequest.setCafInfos(curAndFixedInfos);
            bankCurAndFixedRequest.setBatchSeqId(curAndFixedInfo.getBatchSeqId());
            bankCurAndFixedRequest.setHeader(getHeader(curAndFixedInfo));
        }
        return bankCurAndFixedRequest;
    }

    /**
     * The account is reloaded by account number and custom id rather than built from the record,
     * and each call gets a new request sequence and a millisecond-timestamp log sequence.
     */
    private BankHeader getHeader(CurAndFixedInfo curAndFixedInfo) {
        BankHeader header = new BankHeader();

        String accNo = curAndFixedInfo.getAccNo();
        BankAcnt acnt = BankAcntService.getInstance().selectByCustomIDAndAccNo(accNo, curAndFixedInfo.getCustomId());
        String bankVersion = curAndFixedInfo.getBankVersion();
        String currency = curAndFixedInfo.getCurrency();
        String subBizType = curAndFixedInfo.getSubBizType();
        header.setBankVersionID(bankVersion);
        header.setBankCurrency(currency);
        // 提交子业务类型
        header.setSubBizType(subBizType);
        header.setBizType("currentAndFixed");
        header.setLogRequestSeqID(String.valueOf(System.currentTimeMillis()));
        header.setRequestSeqID(Sequence.genSequence());
        header.setClientName("ebc_bankCurAndFixedTask");
        header.setClientVersion("1.0");
        header.setAcnt(acnt);
        logger.info("组装定活银行请求头完成");
        return header;
    }
}
