/*
 * Scheduled task that queues bank status queries for financing records in the submitted or unknown
 * state. Each run sets schedule MDC flags, then loads up to 200 records owned by this node with a
 * five-minute cutoff. Only when none are found does it load up to 200 records owned by other nodes
 * with a twenty-minute cutoff, claiming each batch through modifyOwnToMe before use. Grouping by
 * bank batch sequence id, context setup and the account and bank login checks follow the same path
 * as FinancingScheduleJob. Each batch becomes a BankQueryFinancingTask on the query pool, with a
 * queryBuyFinancing or queryRedeemFinancing type and the context marked as scheduled.
 */
package kd.ebg.aqap.business.financing.schedule;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;
import kd.bos.schedule.executor.AbstractTask;
import kd.ebg.aqap.business.financing.bank.BankFinancingRequest;
import kd.ebg.aqap.business.payment.pool.EBThreadPools;
import kd.ebg.aqap.business.payment.task.BankQueryFinancingTask;
import kd.ebg.aqap.business.util.ScheduleJobPrepareCheck;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.status.FinancingState;
import kd.ebg.aqap.common.framework.properties.SystemPropertyConfig;
import kd.ebg.aqap.common.framework.services.FinancingService;
import kd.ebg.aqap.common.model.financing.FinancingInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.framework.service.acnt.BankAcntService;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.log.MDCUtil;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.slf4j.MDC;

public class QueryFinancingScheduleJob extends AbstractTask {

    EBGLogger logger = EBGLogger.getInstance().getLogger(QueryFinancingScheduleJob.class);

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        // Set once per run before any logging; scheduleLog copies the current SystemPropertyConfig
        // switch as a string.
        MDC.put("schedule", "true");
        MDC.put("scheduleLog", String.valueOf(SystemPropertyConfig.isScheduleLogOpen()));
        FinancingService service = FinancingService.getInstance();
        // Cutoff five minutes before now; a run at 10:00 passes 09:55.
        LocalDateTime updateTime = LocalDateTime.now().minus(5, ChronoUnit.MINUTES);
        // Both queries take this limit, so a run queues at most 200 records whichever branch it
        // takes.
        int limitNum = 200;

        // 查询当前实例节点的数据
        List<FinancingInfo> need2QueryInfos = service.selectByStatusAndOwnIsMe(FinancingState.SUBMITED.getId(), FinancingState.UNKNOWN.getId(), updateTime, limitNum);
        logger.info("查询到当前实例节点符合条件的记录数：" + need2QueryInfos.size());
        if (!need2QueryInfos.isEmpty()) {
            logger.info("理财结果查询调度记录数：" + need2QueryInfos.size());
            // false submits the batches directly, without changing owner.
            process(need2QueryInfos, false);

        } else {
            // 如果当前节点数据已经处理完毕处理其他节点数据 更新时间超过20分钟 只处理20分钟前的数据
            updateTime = LocalDateTime.now().minus(20, ChronoUnit.MINUTES);
            // Reached only when no local records qualify; the cutoff widens to twenty minutes, so
            // a run at 10:00 passes 09:40.
            need2QueryInfos = service.selectByStatusAndOwnIsNotMe(FinancingState.SUBMITED.getId(), FinancingState.UNKNOWN.getId(), updateTime, limitNum);
            logger.info("查询到其他实例节点符合条件的记录数：" + need2QueryInfos.size());
            // Called even with an empty list; process checks for that and does nothing.
            process(need2QueryInfos, true);
        }
    }

    private void process(List<FinancingInfo> infos, boolean isModifyOwnToMe) {
        FinancingService service = FinancingService.getInstance();
        if (!infos.isEmpty()) {
            // Grouping by bank batch sequence id sends each batch as one request; a null id makes
            // groupingBy throw NullPointerException.
            Map<String, List<FinancingInfo>> collect = infos.stream().collect(Collectors.groupingBy(FinancingInfo::getBankBatchSeqId));
            if (isModifyOwnToMe) {
                Iterator<Map.Entry<String, List<FinancingInfo>>> iterator = collect.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, List<FinancingInfo>> next = iterator.next();
                    String bankBatchSeqId = next.getKey();
                    List<FinancingInfo> infoList = next.getValue();
                    // A failed claim or submit for one batch is logged and skipped, and the loop
                    // continues with the next batch.
                    try {
                        logger.info("尝试修改其他节点的理财所有者为本节点. bankBatchSeqId:{}", bankBatchSeqId);
                        // Only records returned by modifyOwnToMe are queried; an empty list skips
                        // the batch.
                        List<FinancingInfo> save = service.modifyOwnToMe(infoList);
                        if (!save.isEmpty()) {
                            submit(save);
                        }
                    } catch (Exception e) {
                        logger.info("尝试处理其他节点的理财失败, bankBatchSeqId:{}", bankBatchSeqId);
                    }
                }
            } else {
                // Without a try here, an exception from one local batch ends the loop and leaves
                // the rest for a later run.
                for (Map.Entry<String, List<FinancingInfo>> entry : collect.entrySet()) {
                    logger.info(String.format("理财提交线程池，批次号为%s", entry.getKey()));
                    submit(entry.getValue());
                }
            }
        }
    }

    private void submit(List<FinancingInfo> financingInfos) {
        // Precondition: the list is non-empty; the first record's account, bank login, customer,
        // batch id and financing type are used for the whole batch.
        FinancingInfo info = financingInfos.get(0);
        String accNo = info.getAccNo();
        String bankVersion = info.getBankVersionID();
        String customerId = info.getCustomId();
        String batchSeqId = info.getBatchSeqId();
        BankAcnt bankAcnt = new BankAcnt();
        bankAcnt.setAccNo(accNo);
        bankAcnt.setBankLoginId(info.getBankLoginID());
        bankAcnt.setBankVersionId(bankVersion);

        String bizType;
        // 'B' in any case gives queryBuyFinancing; any other value, null included, gives
        // queryRedeemFinancing.
        if ("B".equalsIgnoreCase(info.getFinancingType())) {
            bizType = "queryBuyFinancing";
        } else {
            bizType = "queryRedeemFinancing";
        }

        // Falls back to the current epoch milliseconds when the running request has no trace id.
        String traceId = RequestContext.get().getTraceId();
        if (StringUtils.isEmpty(traceId)) {
            traceId = String.valueOf(System.currentTimeMillis());
        }
        logger.info("当前节点处理理财查询traceId为" + traceId);
        EBContext context = EBContext.builder().createTime(System.currentTimeMillis())
                .customID(customerId)
                .requestSeqID("")
                .bizName(bizType)
                .subBizName(bizType)
                .bankVersionID(bankVersion)
                .bankLoginID(info.getBankLoginID())
                .bizSeqID(batchSeqId)
                .logBizSeqID(Sequence.gen18Sequence())
                .logRequestSeqID(traceId)
                .schedule(true)
                .build();
        context.setBankAcnt(bankAcnt);
        EBContext.setContext(context);
        // Clearing before initMDC keeps business MDC values from the previous batch in this loop
        // out of this batch's log lines.
        MDCUtil.clearBussinessMDC();
        MDCUtil.initMDC(context);
        MDC.put("bussiness_type", "bussiness_process");

        logger.infoIndex("查询理财状态调度—>{}", batchSeqId);

        // A missing or deleted account or bank login skips the batch without queuing; the records
        // keep their current state.
        if (!ScheduleJobPrepareCheck.checkAcntEnable(accNo, customerId)) {
            logger.info("查询理财状态调度—>当前批次{}的账号{}不存在或已被删除，过滤此批次的理财记录，不提交异步线程池", info.getBankBatchSeqId(), accNo);
            return;
        }

        if (!ScheduleJobPrepareCheck.checkBankLoginEnable(info.getBankLoginID(), customerId)) {
            logger.info("查询理财状态调度—>当前批次{}的前置机{}不存在或已被删除，过滤此批次的理财记录，不提交异步线程池", info.getBankBatchSeqId(), info.getBankLoginID());
            return;
        }
        logger.info("准备提交同步理财状态调度记录数：" + financingInfos.size());
        BankFinancingRequest request = prepareBankFinancingRequest(financingInfos, bizType);
        // The pool key takes the bank login from the account looked up in getHeader rather than
        // the record's stored login id.
        String bankLoginId = request.getHeader().getAcnt().getBankLoginId();
        // Queries run asynchronously in BankQueryFinancingTask on the pool for this customer and
        // bank login; submit returns once queued.
        EBThreadPools.getQueryFinancingThreadPool(customerId, bankLoginId).submit(new BankQueryFinancingTask(request, context));
        logger.info("提交理财状态线程池成功");
    }

    private BankFinancingRequest prepareBankFinancingRequest(List<FinancingInfo> financingInfos, String bizType) {
        BankFinancingRequest bankFinancingRequest = new BankFinancingRequest();
        // An empty list yields a request with no header; submit always passes at least one record.
        if (!financingInfos.isEmpty()) {
            FinancingInfo financingInfo = financingInfos.get(0);
            bankFinancingRequest.setInfos(financingInfos);
            bankFinancingRequest.setBatchSeqId(financingInfo.getBatchSeqId());
            bankFinancingRequest.setHeader(getHeader(financingInfo, bizType));
        }
        return bankFinancingRequest;
    }

    private BankHeader getHeader(FinancingInfo financingInfo, String bizType) {
        BankHeader header = new BankHeader();
        String accNo = financingInfo.getAccNo();
        // The full account comes from BankAcntService by account number and customer id, not from
        // the partial BankAcnt built in submit.
        BankAcnt acnt = BankAcntService.getInstance().selectByCustomIDAndAccNo(accNo, financingInfo.getCustomId());
        String bankVersion = financingInfo.getBankVersionID();
        String currency = financingInfo.getCurrency();
        header.setBankVersionID(bankVersion);
        header.setBankCurrency(currency);
        header.setSubBizType(bizType);
        //子业务类型来区分
        header.setBizType(bizType);
        // Log request id from the clock and a fresh request sequence, separate from the context
        // trace id.
        header.setLogRequestSeqID(String.valueOf(System.currentTimeMillis()));
        header.setRequestSeqID(Sequence.genSequence());
        header.setClientName("ebc_bankQueryFinancingTask");
        header.setClientVersion("1.0");
        header.setAcnt(acnt);

        logger.info("组装查询理财银行请求头完成");

        return header;
    }
}
