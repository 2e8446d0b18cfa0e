/*
 * A scheduled task that polls the bank for results of current-and-fixed transfers and of cancel
 * notifications. execute fetches up to 200 records for each of two state pairs, SUBMITED/UNKNOWN
 * and NTS_CANCEL_SUBMITTED/NTS_CANCEL_REQ, last updated before five minutes ago. It merges them,
 * drops any whose sync count is missing or has reached 200, and groups the rest by batch sequence
 * id. For each batch, submitCaf picks the query sub-type from the first record's status, prepares
 * the thread's EBContext and MDC, and skips the batch if the account or bank login is disabled.
 * Otherwise it builds the request with the sub-type overridden and submits a
 * BankQueryCurAndFixedTask to a pool keyed by custom id and bank login id.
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
import kd.ebg.aqap.business.payment.pool.EBThreadPools;
import kd.ebg.aqap.business.payment.task.BankQueryCurAndFixedTask;
import kd.ebg.aqap.business.util.ScheduleJobPrepareCheck;
import kd.ebg.aqap.common.constant.CurAndFixedBizType;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.status.CurAndFixedState;
import kd.ebg.aqap.common.framework.properties.SystemPropertyConfig;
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

public class QueryCurAndFixedScheduleJob extends AbstractTask {

    EBGLogger logger = EBGLogger.getInstance().getLogger(QueryCurAndFixedScheduleJob.class);

    public QueryCurAndFixedScheduleJob() {
    }

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {

        // These MDC keys are set once per run on this thread and are not cleared by the per-batch
        // clearBussinessMDC calls below.
        MDC.put("schedule", "true"); // 标记定时任务日志
        MDC.put("scheduleLog", String.valueOf(SystemPropertyConfig.isScheduleLogOpen()));

        // Records updated within the last five minutes are left for a later run, for example a run
        // at 10:00 passes 09:55.
        LocalDateTime updateTime = LocalDateTime.now().minus(5, ChronoUnit.MINUTES);
        // Serves both as the row limit for each lookup and as the ceiling on sync count in the
        // filter below.
        int limit = 200;
        List<CurAndFixedInfo> need2QueryCAFInfos = CurAndFixedService.getInstance()
                .findByStatusBetweenUpdateTimeLowerSyncCount(
                        CurAndFixedState.SUBMITED.getId(),
                        CurAndFixedState.UNKNOWN.getId(),
                        updateTime,
                        limit);
        List<CurAndFixedInfo> need2QueryCancelInfos = CurAndFixedService.getInstance()
                .findByStatusBetweenUpdateTimeLowerSyncCount(
                        CurAndFixedState.NTS_CANCEL_SUBMITTED.getId(),
                        CurAndFixedState.NTS_CANCEL_REQ.getId(),
                        updateTime,
                        limit);
        // Cancel records are appended so both kinds go through the same filtering and grouping.
        need2QueryCAFInfos.addAll(need2QueryCancelInfos);
        // 过滤同步次数小于limit的数据
        need2QueryCAFInfos = need2QueryCAFInfos.stream().filter(pi -> pi.getSyncCount() != null
                && Integer.parseInt(pi.getSyncCount()) < limit).collect(Collectors.toList());

        if (need2QueryCAFInfos.isEmpty()) {
            return;
        }
        // One submission per batch, visited in no particular order.
        Map<String, List<CurAndFixedInfo>> collect = need2QueryCAFInfos.stream().collect(Collectors.groupingBy(CurAndFixedInfo::getBatchSeqId));
        logger.info("归类后的collect------>{}", collect);

        for (Map.Entry<String, List<CurAndFixedInfo>> item : collect.entrySet()) {
            submitCaf(item.getValue());
        }
    }

    private void submitCaf(List<CurAndFixedInfo> curAndFixedInfos) {
        CurAndFixedInfo curAndFixedInfo = curAndFixedInfos.get(0);
        String bankVersion = curAndFixedInfo.getBankVersion();
        String bizType = "queryCurrentAndFixed";
        String subBizType = curAndFixedInfo.getSubBizType();
        String qSubBizType;
        // Only the first record's status decides the sub-type for the whole batch: a cancel state
        // gives "cancelNotification", any other state maps the stored sub-business type to its
        // query counterpart.
        if (curAndFixedInfo.getStatus() == CurAndFixedState.NTS_CANCEL_SUBMITTED.getId() ||
                curAndFixedInfo.getStatus() == CurAndFixedState.NTS_CANCEL_REQ.getId()) {
            //明确为取消送达
            qSubBizType = "cancelNotification";
        } else {
            qSubBizType = CurAndFixedBizType.findQByName(subBizType);
        }
        String customId = curAndFixedInfo.getCustomId();
        String batchSeqId = curAndFixedInfo.getBatchSeqId();
        BankAcnt bankAcnt = new BankAcnt();
        bankAcnt.setAccNo(curAndFixedInfo.getAccNo());
        bankAcnt.setBankLoginId(curAndFixedInfo.getBankLoginId());
        bankAcnt.setBankVersionId(bankVersion);

        String traceId = RequestContext.get().getTraceId();
        if (StringUtils.isEmpty(traceId)) {
            traceId = String.valueOf(System.currentTimeMillis());
        }
        logger.info("当前节点处理提交付款traceId为" + traceId);
        // Unlike the stored sub-business type, the context carries the query sub-type and is
        // flagged as a scheduled run.
        EBContext context = EBContext.builder().createTime(System.currentTimeMillis()).customID(customId).requestSeqID("").bizName(bizType).subBizName(qSubBizType)
                .bankVersionID(bankVersion).bankLoginID(curAndFixedInfo.getBankLoginId()).bizSeqID(batchSeqId)
                .logBizSeqID(Sequence.gen18Sequence()).logRequestSeqID(traceId).loggerBatchNo(batchSeqId).loggerDetailNo(curAndFixedInfo.getBatchSeqId()).loggerBankNo(curAndFixedInfo.getBatchSeqId()).schedule(true).build();
        // 设置账号信息
        context.setBankAcnt(bankAcnt);
        EBContext.setContext(context);
        MDCUtil.clearBussinessMDC();
        MDCUtil.initMDC(context);
        MDC.put("bussiness_type", "bussiness_process");
        logger.infoIndex("查询定活互转调度—>{}", batchSeqId);
        // A disabled account or bank login skips only this batch; the others in the loop still
        // run.
        if (!ScheduleJobPrepareCheck.checkAcntEnable(curAndFixedInfo.getAccNo(), customId)) {
            logger.info("查询定活互转调度—>当前批次{}的账号{}不存在或已被删除，过滤此批次的定活记录，不提交异步线程池", curAndFixedInfo.getBatchSeqId(), curAndFixedInfo.getAccNo());
            return;
        }

        if (!ScheduleJobPrepareCheck.checkBankLoginEnable(curAndFixedInfo.getBankLoginId(), customId)) {
            logger.info("查询定活互转调度—>当前批次{}的前置机{}不存在或已被删除，过滤此批次的定活记录，不提交异步线程池", curAndFixedInfo.getBatchSeqId(), curAndFixedInfo.getBankLoginId());
            return;
        }
        BankCurAndFixedRequest request = prepareBankCurAndFixedRequest(curAndFixedInfos);
        // The pool key is the bank login id of the account reloaded in getHeader.
        String bankLoginId = request.getHeader().getAcnt().getBankLoginId();

        // getHeader fills in the record's own sub-business type; this overwrites it with the query
        // sub-type, so it must stay after prepareBankCurAndFixedRequest.
        request.getHeader().setSubBizType(qSubBizType);
        logger.info("准备提交CAF_QUERY调度记录数{}", curAndFixedInfos.size());
        // Every batch that passes the checks is submitted, with no in-progress check beforehand.
        EBThreadPools.getQueryCurAndFixedThreadPool(customId, bankLoginId).submit(new BankQueryCurAndFixedTask(request, context));
        logger.info("提交CAF_QUERY线程池成功");
    }

    /**
     * An empty list returns a request without header or records; submitCaf always passes a
     * non-empty group.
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
     * The account is reloaded by account number and custom id, and each call generates a new
     * request sequence and a millisecond-timestamp log sequence.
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
        header.setBizType("queryCurrentAndFixed");
        header.setLogRequestSeqID(String.valueOf(System.currentTimeMillis()));
        header.setRequestSeqID(Sequence.genSequence());
        header.setClientName("ebc_bankQueryCurAndFixedTask");
        header.setClientVersion("1.0");
        header.setAcnt(acnt);
        logger.info("组装定活结果查询银行请求头完成");
        return header;
    }
}
