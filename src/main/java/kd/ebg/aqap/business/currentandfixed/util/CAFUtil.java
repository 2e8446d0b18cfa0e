/*
 * Prepares and dispatches current-to-fixed transfer records. preTreatment enriches records with
 * bank version, login and bank currency; insertAll gives them IDs and saves them; packageCaf
 * groups them by batch; async sends each batch to a per-customer, per-login pool as a
 * BankCurAndFixedTask. A batch is skipped when its account is missing or its batch ID is already
 * locked in CacheCafStorage. setCafState writes a state and the bank's reply onto a record.
 */
package kd.ebg.aqap.business.currentandfixed.util;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.id.ID;
import kd.ebg.aqap.business.currentandfixed.bank.BankCurAndFixedRequest;
import kd.ebg.aqap.business.currentandfixed.cache.CacheCafStorage;
import kd.ebg.aqap.business.payment.pool.EBThreadPools;
import kd.ebg.aqap.business.payment.task.BankCurAndFixedTask;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.curandfixed.CurrentAndFixedRequest;
import kd.ebg.aqap.common.entity.biz.status.CurAndFixedState;
import kd.ebg.aqap.common.framework.services.CurAndFixedService;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.model.CurAndFixedInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.framework.service.acnt.BankAcntService;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.repository.EntityRows;
import kd.ebg.egf.common.utils.string.StringUtils;

public class CAFUtil {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(CAFUtil.class);

    /**
     * 按活期账号带出银行版本、前置机和银行币别; 请求上下文未带银行版本时一并补上
     */
    public static void preTreatment(List<CurAndFixedInfo> cafInfos, String bankVersionID) {
        EBContext context = EBContext.getContext();
        for (CurAndFixedInfo info : cafInfos) {
            // The lookup uses the record's own customer ID, not the context's; a record whose
            // account is not found keeps its fields unchanged.
            BankAcnt acnt = BankAcntService.getInstance().selectEnableByCustomIDAndAccNo(info.getAccNo(), info.getCustomId());
            if (acnt == null) {
                continue;
            }
            // A non-empty bankVersionID argument overrides the account's own version for every
            // record.
            info.setBankVersion(StringUtils.isEmpty(bankVersionID) ? acnt.getBankVersionId() : bankVersionID);
            info.setBankLoginId(acnt.getBankLoginId());
            // Must follow setBankVersion, since the ISO-to-bank currency mapping uses the version
            // just chosen; from here on the currency field holds a bank code.
            info.setCurrency(CurrencyUtils.convert2Bank(info.getCurrency(), info.getBankVersion(), info.getCustomId()));
            // Only the first resolved record with a version fills an empty context; later records
            // see it set, so a mixed list leaves the context on that first record's version and
            // login.
            if (StringUtils.isEmpty(context.getBankVersionID())) {
                context.setBankVersionID(info.getBankVersion());
                context.setBankLoginID(info.getBankLoginId());
            }
        }
    }

    /**
     * 按批次打包, 一个批次一个银行请求
     */
    public static Set<List<CurAndFixedInfo>> packageCaf(List<CurAndFixedInfo> cafInfos) {
        // groupingBy throws NullPointerException for a null batch ID, so every record needs one;
        // records with batch IDs B1, B1, B2 give two lists, of two and of one.
        return new HashSet<>(cafInfos.stream().collect(Collectors.groupingBy(CurAndFixedInfo::getBatchSeqId)).values());
    }

    /**
     * 保存新的定活记录, 同步次数从0起
     */
    public static void insertAll(List<CurAndFixedInfo> cafInfos) {
        for (CurAndFixedInfo info : cafInfos) {
            // Overwrites any existing ID and sync count, so pass only records not yet stored.
            info.setId(String.valueOf(ID.genLongId()));
            info.setSyncCount("0");
        }
        CurAndFixedService.getInstance().save(cafInfos);
    }

    /**
     * 每个批次交定活线程池的 BankCurAndFixedTask 提交银行; 批次已在处理中的留给调度
     */
    public static void async(Set<List<CurAndFixedInfo>> set, CurrentAndFixedRequest request) {
        for (List<CurAndFixedInfo> cafInfos : set) {
            // The first record stands for the whole batch: its account, version, login, currency
            // and sub-type drive the context and the header.
            CurAndFixedInfo info = cafInfos.get(0);
            BankAcnt acnt = BankAcntService.getInstance().selectByCustomIDAndAccNo(info.getAccNo(), info.getCustomId());
            // checkRepeat claims the lock as a side effect, so it runs only after the account
            // check passes; a missing account therefore never takes the lock.
            if (acnt == null || CacheCafStorage.checkRepeat(info.getBatchSeqId())) {
                continue;
            }
            // Each batch gets its own context, with the batch ID as business sequence ID and the
            // caller's log sequence ID carried over.
            EBContext context = EBContext.builder().createTime(System.currentTimeMillis()).customID(info.getCustomId())
                    .requestSeqID("").bizName("currentAndFixed").subBizName(info.getSubBizType())
                    .bankVersionID(info.getBankVersion()).bankLoginID(info.getBankLoginId()).bizSeqID(info.getBatchSeqId())
                    .logRequestSeqID(request.getHeader().getLogRequestSeqID()).build();
            context.setBankAcnt(acnt);
            BankHeader header = new BankHeader();
            header.setAcnt(acnt);
            header.setBankVersionID(info.getBankVersion());
            header.setBankCurrency(info.getCurrency());
            header.setSubBizType(info.getSubBizType());
            header.setBizType("currentAndFixed");
            // A fresh sequence is generated for each batch request, while the context's request
            // sequence stays empty.
            header.setRequestSeqID(Sequence.genSequence());
            BankCurAndFixedRequest bankRequest = new BankCurAndFixedRequest();
            bankRequest.setCafInfos(EntityRows.copies(cafInfos));
            bankRequest.setBatchSeqId(info.getBatchSeqId());
            bankRequest.setHeader(header);
            logger.info("定活互转受理后提交线程池，批次号{}", info.getBatchSeqId());
            // The pool is chosen by customer and login, so batches for one login share a pool.
            EBThreadPools.getCurAndFixedThreadPool(info.getCustomId(), info.getBankLoginId()).submit(new BankCurAndFixedTask(bankRequest, context));
        }
    }

    /**
     * 设置定活记录的状态及银行返回的状态
     */
    public static void setCafState(CurAndFixedInfo info, CurAndFixedState state, String bankStatus, String bankStatusMsg) {
        // Unlike the reconciliation helper, the English code goes into statusName and the Chinese
        // label into statusMsg.
        info.setStatus(state.getId());
        info.setStatusName(state.getEnName());
        info.setStatusMsg(state.getCnName());
        info.setBankStatus(bankStatus);
        info.setBankStatusMsg(bankStatusMsg);
    }
}
