/*
 * Prepares open-credit records and hands them to background tasks. preTreatment gives each record
 * a routing package key, lets the bank version's IOpencreditPretreat plugin add data, and sets
 * INITIAL status. insertPay stamps each record's insert time and node ID and saves the records.
 * async turns each batch into a bank request with its own EBContext and submits a
 * BankOpenCreditTask to the credit thread pool for that customer and bank login. getTotalAmount
 * sums a batch's amounts, and getHeader builds the request header from the batch's first record.
 */
package kd.ebg.aqap.business.credit.openCredit.util;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.credit.openCredit.Task.BankOpenCreditTask;
import kd.ebg.aqap.business.credit.openCredit.atomic.IOpencreditPretreat;
import kd.ebg.aqap.business.credit.openCredit.bank.BankOpenCreditDetailRequest;
import kd.ebg.aqap.business.payment.pool.EBThreadPools;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.framework.services.OpenCreditService;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.model.OpenCreditDetail;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.entity.base.EBRequest;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.framework.service.acnt.BankAcntService;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.zookeeper.node.SingleNodeIDGetter;

import net.sf.json.JSONObject;

public class OpenCreditUtil {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(OpenCreditUtil.class);


    /**
     * Processes records in list order and logs each package key after pretreatment.
     */
    public static void preTreatment(List<OpenCreditDetail> openCreditDetails) {

        for (OpenCreditDetail info : openCreditDetails) {
            preTreatmentEach(info);
            logger.info("当前记录的付款路由信息为:" + info.getPackageKey());
        }
    }

    /**
     * The package key joins account number, detail sequence ID, business type and sub-type, e.g.
     * "acceptorAccNo=A;detail_seq_id=D;bizType=B;subBizType=S;"; a null field appears as "null".
     */
    private static void preTreatmentEach(OpenCreditDetail info) {

            StringBuilder packageKey = new StringBuilder();
            packageKey
                    .append("acceptorAccNo=").append(info.getAccno()).append(";")
                    .append("detail_seq_id=").append(info.getDetailSeqID()).append(";")
                    .append("bizType=").append(info.getBizType()).append(";")
                    .append("subBizType=").append(info.getSubBizType()).append(";");

            info.setPackageKey(packageKey.toString());

            String bankVersionID = info.getBankVersionID();
            IOpencreditPretreat pretreat = BankBundleManager.getInstance().getImpl(bankVersionID,
                    IOpencreditPretreat.class, info);
            // A missing plugin is a service error, so one record without a plugin stops the loop
            // while earlier records in the list stay modified.
            if (pretreat == null) {
                throw EBExceiptionUtil
                        .serviceException(ResManager.loadKDString("插件实现错误IOpencreditPretreat",
                                "OpenCreditUtil_0", "ebg-aqap-business", new Object[0]));
            }
            // The plugin runs after the package key is set and before the status is set to
            // INITIAL, so any status the plugin sets is overwritten.
            pretreat.appendData(info);

            info.setStatus(PaymentState.INITIAL.getId());
            info.setStatusName(PaymentState.INITIAL.getEnName());
            info.setStatusMsg(PaymentState.INITIAL.getCnName());
    }

    public static void insertPay(List<OpenCreditDetail> openCreditDetails) {

        // All records in one call share the same insert time.
        LocalDateTime insertTime = LocalDateTime.now();
        openCreditDetails.forEach(info -> {
            info.setInsertTime(insertTime);
            info.setEbgID(SpringContextUtil.getBean(SingleNodeIDGetter.class).nodeID());
        });

        // Saving happens only after every record has its insert time and node ID.
        OpenCreditService.getInstance().save(openCreditDetails, true);
    }

    /**
     * Expects every list to be non-empty and to carry a bank batch sequence ID, such as
     * addBankSeqID in OpenCreditConvert sets. Each list becomes one task, and submission does not
     * wait for the bank.
     */
    public static void async(Set<List<OpenCreditDetail>> set, EBRequest request, BankAcnt acnt) {
        // The logger bank number is optional: any failure reading it from the JSON is logged and
        // the value stays empty.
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

        for (List<OpenCreditDetail> infos : set) {
            BankOpenCreditDetailRequest openCreditDetailRequest = prepareBankPayRequest(infos, acnt);

            OpenCreditDetail openCreditDetail = infos.get(0);

            // Serial numbers restart at 1 in each batch; the request holds this same list, so it
            // sees the new numbers.
            for (int i = 0; i < infos.size(); i++) {
                OpenCreditDetail info = infos.get(i);
                info.setBankSerialNo(i + 1 + "");
            }

            String bankVersion = openCreditDetail.getBankVersionID();
            String bizType = "openCredit";
            String customerId = acnt.getCustomID();
            String batchSeqId = openCreditDetail.getBatchSeqId();
            String requestSeqId = String.valueOf(request.getHeader().getRequestSeqID());
            String logRequestSeqId = String.valueOf(request.getHeader().getLogRequestSeqID());
            String logBizSeqId = String.valueOf(request.getHeader().getLogBizSeqID());
            String batchLoggerBankNo = loggerBankNo;
            // Without a logger bank number from the request, the batch's bank batch sequence ID is
            // used instead.
            if (StringUtils.isEmpty(batchLoggerBankNo)) {
                batchLoggerBankNo = openCreditDetail.getBankBatchSeqId();
            }
            // A fresh context is built per batch because the task runs on another thread. The bank
            // login ID is read from the caller's context while still on this thread.
            EBContext context = EBContext.builder().createTime(System.currentTimeMillis()).customID(customerId)
                    .requestSeqID(requestSeqId).bizName(bizType).subBizName(bizType).bankVersionID(bankVersion)
                    .bizSeqID(batchSeqId).bankLoginID(EBContext.getContext().getBankLoginID())
                    .logRequestSeqID(logRequestSeqId).logBizSeqID(logBizSeqId).loggerBatchNo(batchSeqId)
                    .loggerDetailNo(openCreditDetail.getBankBatchSeqId()).loggerBankNo(batchLoggerBankNo).build();

            String bankLoginId = openCreditDetailRequest.getHeader().getAcnt().getBankLoginId();
            String bankBatchSeqID = infos.get(0).getBankBatchSeqId();
            openCreditDetailRequest.setBankBatchSeqID(bankBatchSeqID);
            openCreditDetailRequest.setDetails(infos);
            openCreditDetailRequest.setTotalCount(infos.size());
            context.setBankAcnt(acnt);
            // The pool is chosen by customer ID and bank login ID.
            EBThreadPools.getCreditThreadPool(customerId, bankLoginId).submit(new BankOpenCreditTask(openCreditDetailRequest, context));
        }
    }


    /**
     * An empty list yields a request with no details, totals or header.
     */
    private static BankOpenCreditDetailRequest prepareBankPayRequest(List<OpenCreditDetail> openCreditDetails, BankAcnt acnt) {

        BankOpenCreditDetailRequest request = new BankOpenCreditDetailRequest();
        if (openCreditDetails.size() > 0) {
            OpenCreditDetail info = openCreditDetails.get(0);
            request.setDetails(openCreditDetails);
            request.setTotalCount(openCreditDetails.size());
            request.setTotalAmount(getTotalAmount(openCreditDetails).toString());
            request.setBankBatchSeqID(info.getBankBatchSeqId());
            request.setHeader(getHeader(info, acnt));
        }
        return request;
    }

    /**
     * Starts from 0.00, so the result keeps at least two decimals: 100.5 and 20 sum to 120.50. A
     * null list returns 0.00.
     */
    public static BigDecimal getTotalAmount(List<OpenCreditDetail> infos) {
        BigDecimal bigDecimal = new BigDecimal("0.00");
        if (!Objects.isNull(infos)) {
            for (OpenCreditDetail info : infos) {
                bigDecimal = bigDecimal.add(info.getAmount());
            }
        }
        return bigDecimal;
    }

    /**
     * The account is reloaded by account number and customer ID, and its currency is converted to
     * the bank's code for this bank version and customer. The business sequence ID is the bank
     * batch ID, while the log business ID is the original batch ID, and each call gets a new
     * request sequence ID.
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
        header.setClientName("ebc_bankOpenCreditTask");
        header.setClientVersion("1.0");
        return header;
    }

}
