/*
 * Picks the open-credit details that still need a status check from the bank and sends one
 * asynchronous query task per bank batch. setOfPay filters and groups the details by bank batch
 * number, and async takes those groups. For each group, async builds a bank request whose header
 * comes from getHeader, then a fresh EBContext for the worker thread. It submits a
 * BankQueryOpenCreditTask to a thread pool chosen by customer ID and bank login ID. No state is
 * shared between calls: each group gets its own request and context.
 */
package kd.ebg.aqap.business.credit.openCredit.util;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.ebg.aqap.business.credit.openCredit.Task.BankQueryOpenCreditTask;
import kd.ebg.aqap.business.credit.openCredit.bank.BankOpenCreditDetailRequest;
import kd.ebg.aqap.business.payment.pool.EBThreadPools;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.model.OpenCreditDetail;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.entity.base.EBRequest;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.framework.service.acnt.BankAcntService;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;

import net.sf.json.JSONObject;

public class QueryOpenCreditUtil {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(QueryOpenCreditUtil.class);

    /**
     * Keeps only details whose status is SUBMITED, UNKNOWN or SUBMITTING, then buckets them by
     * bank batch number, so an empty or fully settled input gives an empty set. Every returned
     * list holds at least one detail, which is what lets async read element 0 without a check. A
     * HashMap accepts a null key, so details with no bank batch number end up together in a single
     * group.
     */
    public static Set<List<OpenCreditDetail>> setOfPay(List<OpenCreditDetail> infos) {
        Map<String, List<OpenCreditDetail>> map = Maps.newHashMap();
        List<OpenCreditDetail> toQuery = infos.stream().filter(info -> info.getStatus() == PaymentState.SUBMITED.getId() || info.getStatus() == PaymentState.UNKNOWN.getId()
                || info.getStatus() == PaymentState.SUBMITTING.getId()).collect(Collectors.toList());

        for (OpenCreditDetail info : toQuery) {
            // 按银行批次号分组
            String bankBatchSeqId = info.getBankBatchSeqId();
            // The first detail seen for a batch number creates that batch's list, and later ones
            // are appended to it, so details keep their input order inside each group.
            if (map.containsKey(bankBatchSeqId)) {
                map.get(bankBatchSeqId).add(info);
            } else {
                map.put(bankBatchSeqId, Lists.newArrayList());
                map.get(bankBatchSeqId).add(info);
            }
        }
        return Sets.newHashSet(map.values());
    }

    public static void async(Set<List<OpenCreditDetail>> set,
                             EBRequest request,
                             BankAcnt acnt,
                             String forceQuery) {

        // The log tracking number is optional: with no extData it stays empty. If extData cannot
        // be parsed, the exception is logged at info level and the value also stays empty. If the
        // JSON lacks the key, the value becomes null.
        String extData = request.getHeader().getExtData();
        String loggerBankNo = "";
        try {
            if (extData != null) {
                JSONObject object = JSONObject.fromObject(extData);
                loggerBankNo = (String) object.get("loggerBankNo");
            }
        } catch (Exception e) {
            logger.info("获取日志跟踪号异常：", e);
        }
        // Each group is one bank batch and becomes one request and one task.
        for (List<OpenCreditDetail> infos : set) {
            // The header is built from the group's first detail, so that detail's customer, bank
            // version, login and batch numbers stand for the whole group.
            BankOpenCreditDetailRequest openCreditDetailRequest = getQueryOpenCreditRequest(infos, acnt);

            OpenCreditDetail openCreditDetail = infos.get(0);
            String bankVersion = openCreditDetail.getBankVersionID();
            String bizType = "openCreditQuery";
            String customerId = acnt.getCustomID();
            String batchSeqId = openCreditDetail.getBatchSeqId();
            String requestSeqId = String.valueOf(request.getHeader().getRequestSeqID());
            String logRequestSeqId = String.valueOf(request.getHeader().getLogRequestSeqID());
            String logBizSeqId = String.valueOf(request.getHeader().getLogBizSeqID());
            // The worker runs on another thread, so the context is built here rather than reused.
            // Only the bank login ID is copied from the caller's current context. The rest comes
            // from the incoming request header, the account and the group's first detail.
            EBContext context = EBContext.builder()
                    .createTime(System.currentTimeMillis())
                    .customID(customerId)
                    .requestSeqID(requestSeqId)
                    .bizName(bizType)
                    .subBizName(bizType)
                    .bankVersionID(bankVersion)
                    .bizSeqID(batchSeqId)
                    .bankLoginID(EBContext.getContext().getBankLoginID())
                    .logRequestSeqID(logRequestSeqId)
                    .logBizSeqID(logBizSeqId)
                    .loggerBatchNo(batchSeqId)
                    .loggerDetailNo(openCreditDetail.getBankBatchSeqId())
                    .loggerBankNo(loggerBankNo)
                    .build();


            // The pool key uses the login ID of the account that getHeader looked up, not the
            // login ID on the detail.
            String bankLoginId = openCreditDetailRequest.getHeader().getAcnt().getBankLoginId();
            String bankBatchSeqID = infos.get(0).getBankBatchSeqId();
            openCreditDetailRequest.setBankBatchSeqID(bankBatchSeqID);
            openCreditDetailRequest.setForceQuery(forceQuery);
            openCreditDetailRequest.setDetails(infos);
            openCreditDetailRequest.setTotalCount(infos.size());
            context.setBankAcnt(acnt);

            // 提交到按客户和银行登录ID划分的查询线程池
            EBThreadPools.getQueryCreditThreadPool(customerId, bankLoginId)
                    .submit(new BankQueryOpenCreditTask(openCreditDetailRequest, context));
        }
    }

    /**
     * Builds the bank request for one non-empty group, carrying the whole list and its size as the
     * total count.
     */
    private static BankOpenCreditDetailRequest getQueryOpenCreditRequest(List<OpenCreditDetail> infos, BankAcnt bankAcnt) {
        BankOpenCreditDetailRequest request = new BankOpenCreditDetailRequest();
        String bankBatchSeqID = infos.get(0).getBankBatchSeqId();
        request.setBankBatchSeqID(bankBatchSeqID);
        request.setDetails(infos);
        request.setTotalCount(infos.size());
        request.setHeader(getHeader(infos.get(0), bankAcnt));
        return request;
    }

    /**
     * Fills a bank header from one detail. The account is reloaded through BankAcntService using
     * the passed account's number and the detail's customer ID, and that account's currency is
     * converted to the bank's code for the detail's bank version. The request sequence ID is
     * freshly generated and the log request ID is the current time in milliseconds, so each call
     * gets new IDs.
     */
    private static BankHeader getHeader(OpenCreditDetail info, BankAcnt bankAcnt) {
        BankHeader header = new BankHeader();
        BankAcnt acnt = BankAcntService.getInstance().selectByCustomIDAndAccNo(bankAcnt.getAccNo(), info.getCustomID());
        String bankVersionID = info.getBankVersionID();
        String bankLoginID = info.getBankLoginID();
        String bankCurrency = CurrencyUtils.convert2Bank(acnt.getCurrency(), info.getBankVersionID(), info.getCustomID());
        header.setCustomerID(info.getCustomID());
        header.setBankCurrency(bankCurrency);
        header.setBankLoginID(bankLoginID);
        header.setBankVersionID(bankVersionID);
        header.setBizType(info.getBizType());
        header.setSubBizType(info.getSubBizType());
        header.setBizSeqID(info.getBankBatchSeqId());
        header.setLogBizSeqID(info.getBatchSeqId());
        header.setLogRequestSeqID(String.valueOf(System.currentTimeMillis()));
        header.setRequestSeqID(Sequence.genSequence());
        header.setAcnt(acnt);
        header.setClientName("ebc_bankQueryOpenCreditTask");
        header.setClientVersion("1.0");
        return header;
    }
}
