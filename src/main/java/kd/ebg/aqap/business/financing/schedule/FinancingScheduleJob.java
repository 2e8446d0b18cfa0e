/*
 * Scheduled task that hands packaged buy or redeem financing records to asynchronous bank
 * submission. Each run first passes the node list from EBGNodeService.getInValidNodes to the
 * service, which moves those nodes' submitting records to unknown. It then loads packaged records
 * with an eight-hour cutoff. Only when that finds nothing does it load packaged records with a
 * thirty-minute update cutoff, claiming each batch for this node through modifyOwnToMe. Records
 * are grouped by bank batch sequence id, and each group becomes one BankFinancingRequest built
 * from its first record, checked for an enabled account and bank login, and queued as a
 * BankFinancingTask on a pool keyed by customer and bank login.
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
import kd.ebg.aqap.business.payment.task.BankFinancingTask;
import kd.ebg.aqap.business.util.ScheduleJobPrepareCheck;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.status.FinancingState;
import kd.ebg.aqap.common.framework.services.EBGNodeService;
import kd.ebg.aqap.common.framework.services.FinancingService;
import kd.ebg.aqap.common.model.financing.FinancingInfo;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.framework.service.acnt.BankAcntService;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.log.MDCUtil;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.slf4j.MDC;

public class FinancingScheduleJob extends AbstractTask {

    EBGLogger logger = EBGLogger.getInstance().getLogger(FinancingScheduleJob.class);

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        FinancingService service = FinancingService.getInstance();
        //修改失效节点的理财提交中为未确认
        logger.info("理财调度—>修改失效节点的理财提交中为未确认");
        // Runs on every execution, whether or not any packaged records are found afterwards.
        List<String> nonExistences = SpringContextUtil.getBean(EBGNodeService.class).getInValidNodes();
        service.updateInvalidNodesFromSubmittingToUnknown(nonExistences);
        logger.info("理财调度—>查询8小时内已打包状态的理财信息，发起理财请求");
        // Cutoff is eight hours before now; a run at 10:00 passes 02:00 together with the packaged
        // status id.
        LocalDateTime updateTime = LocalDateTime.now().minus(8, ChronoUnit.HOURS);
        List<FinancingInfo> financingInfos = service.selectByCreateTimeBeforeAndStatus(updateTime, FinancingState.PACKAGED.getId());
        // The other-node branch runs only when this query returns nothing, so a single run never
        // processes both sets.
        if (!financingInfos.isEmpty()) {
            logger.info(String.format("获取到未提交的理财业务请求：%d条", financingInfos.size()));
            process(financingInfos, false);
        } else {
            logger.info("理财调度—>查询非本节点的，但是上次更新时间超过30分钟的理财");
            // Shorter cutoff: a run at 10:00 passes 09:30.
            updateTime = LocalDateTime.now().minus(30, ChronoUnit.MINUTES);
            // Only the status id and cutoff are passed; which records belong to another node is
            // left to the service.
            financingInfos = service.findByStatusAndUpdateTimeLessThanAndInsertTimeAfterAndEbgIdNot(FinancingState.PACKAGED.getId(), updateTime);
            if (!financingInfos.isEmpty()) {
                logger.info(String.format("获取到其他节点未提交的理财:%d条", financingInfos.size()));
                // true makes process claim each batch for this node before submitting it.
                process(financingInfos, true);
            }
        }
    }

    /**
     * 按银行批次号分组提交，需要时先将记录的所有者改为本节点
     */
    private void process(List<FinancingInfo> infos, boolean isModifyOwnToMe) {
        FinancingService financingInfoService = FinancingService.getInstance();
        if (!infos.isEmpty()) {
            logger.info("理财调度处理->按照理财批次号分组");
            // One entry per bank batch sequence id; a record whose id is null makes groupingBy
            // throw NullPointerException, which ends the run.
            Map<String, List<FinancingInfo>> collect = infos.stream().collect(Collectors.groupingBy(FinancingInfo::getBankBatchSeqId));
            if (isModifyOwnToMe) {
                Iterator<Map.Entry<String, List<FinancingInfo>>> iterator = collect.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, List<FinancingInfo>> next = iterator.next();
                    String bankBatchSeqId = next.getKey();
                    List<FinancingInfo> infoList = next.getValue();
                    // Each batch is claimed and submitted inside its own try, so a failure in one
                    // batch is logged and the loop goes on with the next.
                    try {
                        logger.info("尝试修改其他节点的理财所有者为本节点. bankBatchSeqId:{}", bankBatchSeqId);
                        // Only the list returned by modifyOwnToMe is submitted, not the original
                        // group; an empty result means nothing is queued for that batch.
                        List<FinancingInfo> save = financingInfoService.modifyOwnToMe(infoList);
                        if (!save.isEmpty()) {
                            submit(save);
                        }
                    } catch (Exception e) {
                        logger.info("尝试处理其他节点的理财失败, bankBatchSeqId:{}", bankBatchSeqId);
                    }
                }
            } else {
                // Local batches are submitted without a try, so an exception here leaves the
                // remaining batches for a later run.
                for (Map.Entry<String, List<FinancingInfo>> entry : collect.entrySet()) {
                    logger.info(String.format("理财提交线程池，批次号为%s", entry.getKey()));
                    submit(entry.getValue());
                }
            }

        }
    }

    private void submit(List<FinancingInfo> financingInfos) {
        // Precondition: the list is non-empty. The first record stands for the whole batch,
        // supplying type, account, bank login, customer and batch ids.
        FinancingInfo financingInfo = financingInfos.get(0);
        String bankVersion = financingInfo.getBankVersionID();
        String bizType;
        // 'B' in any case selects buyFinancing; every other value, null included, selects
        // redeemFinancing.
        if ("B".equalsIgnoreCase(financingInfo.getFinancingType())) {
            bizType = "buyFinancing";
        } else {
            bizType = "redeemFinancing";
        }

        String customId = financingInfo.getCustomId();
        String batchSeqId = financingInfo.getBatchSeqId();
        String accNo = financingInfo.getAccNo();

        BankAcnt bankAcnt = new BankAcnt();
        bankAcnt.setAccNo(financingInfo.getAccNo());
        bankAcnt.setBankLoginId(financingInfo.getBankLoginID());
        bankAcnt.setBankVersionId(bankVersion);

        // The running request's trace id is reused for log correlation; when it is empty the
        // current epoch milliseconds are used as a string.
        String traceId = RequestContext.get().getTraceId();
        if (StringUtils.isEmpty(traceId)) {
            traceId = String.valueOf(System.currentTimeMillis());
        }
        logger.info("当前节点处理提交理财traceId为" + traceId);
        // bizName and subBizName both carry bizType, and the logger detail and bank numbers both
        // carry the first record's bank batch sequence id.
        EBContext context = EBContext.builder().createTime(System.currentTimeMillis())
                .customID(customId)
                .requestSeqID("")
                .bizName(bizType)
                .subBizName(bizType)
                .bankVersionID(bankVersion)
                .bankLoginID(financingInfo.getBankLoginID())
                .bizSeqID(batchSeqId)
                .logBizSeqID(Sequence.gen18Sequence())
                .logRequestSeqID(traceId)
                .loggerBatchNo(batchSeqId)
                .loggerDetailNo(financingInfos.get(0).getBankBatchSeqId())
                .loggerBankNo(financingInfos.get(0).getBankBatchSeqId())
                .build();
        context.setBankAcnt(bankAcnt);
        // The context is installed on the current thread and the business MDC is cleared before
        // being rebuilt from it. Log lines for this batch therefore carry its values rather than
        // those of the batch submitted before it in the same loop.
        EBContext.setContext(context);
        MDCUtil.clearBussinessMDC();
        MDCUtil.initMDC(context);
        MDC.put("bussiness_type", "bussiness_process");

        logger.infoIndex("理财调度—>{}", batchSeqId);

        // The checks run after the context is set so their skip messages are logged with this
        // batch's values; a failed check returns without queuing, and this method leaves the
        // records' status unchanged.
        if (!ScheduleJobPrepareCheck.checkAcntEnable(accNo, customId)) {
            logger.info("理财调度—>当前批次{}的账号{}不存在或已被删除，过滤此批次的理财记录，不提交异步线程池", financingInfo.getBankBatchSeqId(), accNo);
            return;
        }

        if (!ScheduleJobPrepareCheck.checkBankLoginEnable(financingInfo.getBankLoginID(), customId)) {
            logger.info("理财调度—>当前批次{}的前置机{}不存在或已被删除，过滤此批次的理财记录，不提交异步线程池", financingInfo.getBankBatchSeqId(), financingInfo.getBankLoginID());
            return;
        }

        BankFinancingRequest request = prepareBankFinancingRequest(financingInfos, bizType);
        // The pool key uses the bank login of the account looked up in getHeader, not the login id
        // stored on the record.
        String bankLoginId = request.getHeader().getAcnt().getBankLoginId();
        logger.info("准备提交理财调度记录数{}", financingInfos.size());
        logger.info(String.format("理财提交理财线程池（%s,%s）", customId, bankLoginId));
        // Queuing only: the bank call happens in BankFinancingTask on the pool for this customer
        // and bank login, and submit returns right after.
        EBThreadPools.getFinancingThreadPool(customId, bankLoginId).submit(new BankFinancingTask(request, context));
        logger.info("提交理财线程池成功");
    }

    /**
     * Given an empty list the request is returned without infos, batch id or header; submit never
     * passes one.
     */
    private BankFinancingRequest prepareBankFinancingRequest(List<FinancingInfo> financingInfos, String bizType) {
        BankFinancingRequest bankFinancingRequest = new BankFinancingRequest();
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
        // The account is read from BankAcntService by account number and customer id instead of
        // reusing the partial BankAcnt built in submit.
        BankAcnt acnt = BankAcntService.getInstance().selectByCustomIDAndAccNo(accNo, financingInfo.getCustomId());
        String bankVersion = financingInfo.getBankVersionID();
        String currency = financingInfo.getCurrency();
        header.setBankVersionID(bankVersion);
        header.setBankCurrency(currency);
        header.setSubBizType(bizType);
        //子业务类型来区分
        header.setBizType(bizType);
        // The header gets its own log request id from the clock and a new request sequence,
        // independent of the trace id in the context.
        header.setLogRequestSeqID(String.valueOf(System.currentTimeMillis()));
        header.setRequestSeqID(Sequence.genSequence());
        // Marks requests built by this job; the query job uses ebc_bankQueryFinancingTask.
        header.setClientName("ebc_bankFinancingTask");
        header.setClientVersion("1.0");
        header.setAcnt(acnt);

        logger.info("组装理财银行请求头完成");

        return header;
    }

}
