/*
 * Moves linked payment chains forward: once a payment record has a result, it rewrites the stored
 * link-payment status rows, then builds the next transfer along the account chain. On success the
 * chain runs from the parent account through the child accounts to the external payee; when the
 * final external payment fails, funds move back up. The new records and updated link rows are
 * written in one new transaction, and the packaged batch goes to PaymentUtil.async only after that
 * transaction closes. The status mapping in updateLinkPayState is shared with
 * queryLinkPaymentDetails. That method also marks long-stuck submissions as unknown and can start
 * the next step itself through doNextStep.
 */
package kd.ebg.aqap.business.payment.utils;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.common.entity.biz.linkpay.LinkPayDetail;
import kd.ebg.aqap.common.entity.biz.pay.PayDetail;
import kd.ebg.aqap.common.entity.biz.pay.PayRequest;
import kd.ebg.aqap.common.entity.biz.querylinkpay.QueryLinkPayDetail;
import kd.ebg.aqap.common.entity.biz.status.EbStatus;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.framework.services.LinkPaymentInfoService;
import kd.ebg.aqap.common.framework.services.PaymentInfoService;
import kd.ebg.aqap.common.model.LinkPaymentInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.entity.base.EBHeader;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.service.acnt.BankAcntService;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.springframework.util.CollectionUtils;

/**
 * 联动支付流程处理类：根据当前付款结果更新联动支付状态，并生成、提交下一步付款
 */
public class LinkPayStepHelper {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(LinkPayStepHelper.class);

    /**
     * 联动支付 拼接参数后重新发送PayRequest请求
     */
    public static void doNextStep(List<PaymentInfo> paymentInfos) {
        // Pure delegate, so callers such as queryLinkPaymentDetails share the whole linkPayProcess
        // path, including its own transaction and async submission.
        linkPayProcess(paymentInfos);
    }

    /**
     * Each input record is handled on its own, but all next steps built in one call are packaged
     * and submitted together as a single batch.
     */
    public static void linkPayProcess(List<PaymentInfo> currentPayments) {
        // bankVersionId and appendDataService are resolved from the first next payment found and
        // reused for every later record in this call; set and payRequest stay null unless at least
        // one next payment is built.
        String bankVersionId = null;
        IPretreat appendDataService = null;
        List<PaymentInfo> nextPayments = new ArrayList<>(1);
        List<LinkPaymentInfo> nextLinkPaymentsResult = new ArrayList<>(1);
        Set<List<PaymentInfo>> set = null;
        PayRequest payRequest = null;
        // Every database write in this method, the link status updates as well as the inserted
        // next payments, happens inside this new transaction, which the finally block closes.
        TXHandle txHandle = TX.requiresNew();
        try {
            PaymentInfoService paymentInfoService = PaymentInfoService.getInstance();
            BankAcntService bankAcntService = BankAcntService.getInstance();
            LinkPaymentInfoService linkPaymentInfoService = LinkPaymentInfoService.getInstance();
            for (PaymentInfo paymentInfo : currentPayments) {
                String linkpayType = paymentInfo.getLinkpayType();
                // Only records whose linkpay type contains the LinkPayUtils.LINKPAY text are
                // processed; a null or empty type is skipped as well.
                if (StringUtils.isEmpty(linkpayType) || linkpayType.indexOf(LinkPayUtils.LINKPAY) == -1) {//非联动支付数据，跳出处理
                    continue;
                }
                // The exception is caught by the outer catch, so one record without detailSeqId
                // rolls back the work already done for earlier records in the same call.
                if (StringUtils.isEmpty(paymentInfo.getDetailSeqId())) {
                    throw EBExceiptionUtil.serviceException(ResManager.loadKDString("detailSeqId不能为空", "LinkPayStepHelper_0", "ebg-aqap-business"));
                }
                // The lookup key is the record's linkpayDetailSeqId, not the detailSeqId checked
                // above; an empty result skips the record without any status update.
                List<LinkPaymentInfo> linkPaymentInfos = linkPaymentInfoService.selectByBatchSeqIdAndDetailSeqId(paymentInfo.getBatchSeqId(), paymentInfo.getLinkpayDetailSeqId());
                logger.info("currPayments.length:" + currentPayments.size());
                logger.info("当前付款明细号：" + paymentInfo.getDetailSeqId() + ",linkPaymentInfos.length:" + linkPaymentInfos.size());
                logger.info("联动支付业务，流水号：" + paymentInfo.getBatchSeqId());
                if (CollectionUtils.isEmpty(linkPaymentInfos)) {//当前detailSeqId未找到联动支付数据，跳出处理
                    logger.info("根据detailSeqId:{},batchSeqId：{}未找到联动支付记录", paymentInfo.getLinkpayDetailSeqId(), paymentInfo.getBatchSeqId());
                    continue;
                }

                // The state is read before the link rows are updated and drives the success,
                // failure or wait branch below.
                PaymentState currState = PaymentState.getEnumById(paymentInfo.getStatus());
                //更新联动支付状态
                linkPaymentInfos = updateLinkPayState(linkPaymentInfos, paymentInfo);
                //判断银行是否支持联动支付, linkPay_native说明银行侧支持联动支付，无需执行下一步
                if ("linkPay_native".equalsIgnoreCase(paymentInfo.getLinkpayType())) {
                    logger.info("银行支持联动支付，无需执行下一步。付款表流水号BatchSeqId：" + paymentInfo.getBatchSeqId());
                    continue;
                }
                //交易成功、失败、应答未知情况
                logger.info("交易结果：[id: " + currState.getId() + ", msg: " + currState.getCnName() + "]");
                // Per-record buffers are merged into the batch lists only when this record yields
                // at least one next payment.
                List<PaymentInfo> _nextPayments = new ArrayList<>(1);
                List<LinkPaymentInfo> _nextLinkPayments = new ArrayList<>(1);
                logger.info("currPayment.Id:" + paymentInfo.getId() + ",currPayment.detailSeqId:" + paymentInfo.getDetailSeqId() + ",currPayment.batchSeqId:" + paymentInfo.getBatchSeqId());
                logger.info("当前付款记录的状态currState:" + currState);
                //交易成功，创建付款表下一步交易的记录
                if (PaymentState.SUCCESS == currState) {
                    // Returns null when the chain has no next account, for example after the
                    // transfer that reaches the parent account.
                    List<PaymentInfo> successNextPayments = getNextPaymentWhenSuccess(linkPaymentInfos, paymentInfo);
                    LinkPaymentInfo linkPaymentInfo = linkPaymentInfos.get(0);
                    String linkPayType = linkPaymentInfo.getLinkpayType();
                    logger.info("当前联动支付方向:" + linkPayType + ",detailSeqId:" + paymentInfo.getDetailSeqId() +
                            ",successNextPayments.size:" + (null == successNextPayments ? 0 : successNextPayments.size()));
                    //母账号下拨子账号成功后，准备子账号对外付款
                    if (!CollectionUtils.isEmpty(successNextPayments) && StringUtils.equals(linkPayType, "linkPay_transDown")) {
                        // The built records are kept only when the first link row's stored
                        // direction is linkPay_transDown; for any other stored direction a success
                        // ends here. All link rows are switched to linkPay_pay and saved later
                        // with the new payments.
                        logger.info("母账号对子账号付款成功，准备子账号对外付款的数据，linkPayment记录的主键为：" + linkPaymentInfo.getId() + ",当前付款记录的主键为：" + paymentInfo.getId());
                        //设置关联单号为当前付款记录的id
                        successNextPayments.forEach(next -> next.setRelativeId(paymentInfo.getId()));
                        linkPaymentInfos.forEach(info -> info.setLinkpayType("linkPay_pay"));
                        _nextLinkPayments.addAll(linkPaymentInfos);
                        _nextPayments.addAll(successNextPayments);
                    }
                    logger.info("交易成功，是否还有下一步交易:" + (_nextPayments == null || _nextPayments.size() == 0 ? "否" : "是"));
                } else if (PaymentState.FAIL == currState) { //交易失败，判断是否需要执行上划操作
                    // Non-null only when the failed payment was the last external one (last child
                    // to payee) and was not itself a transfer back up.
                    PaymentInfo nextPayment = getNextPaymentWhenFail(linkPaymentInfos, paymentInfo);
                    String linkPayType = linkPaymentInfos.get(0).getLinkpayType();
                    logger.info("当前联动支付方向:" + linkPayType);
                    // Only the first link row is switched to linkPay_transUp and saved; the
                    // transfer back up is always built from that row.
                    if (null != nextPayment && StringUtils.equalsIgnoreCase(linkPayType, "linkPay_pay")) {
                        logger.info("子账号对外付款失败，准备子账号对母账号付款的数据，linkPayment记录的主键为：" + linkPaymentInfos.get(0).getId() + ",当前付款记录的主键为：" + paymentInfo.getId());
                        LinkPaymentInfo info = linkPaymentInfos.get(0);
                        nextPayment.setRelativeId(paymentInfo.getId());
                        info.setLinkpayType("linkPay_transUp");
                        _nextLinkPayments.add(info);
                        _nextPayments.add(nextPayment);
                    }
                    logger.info("交易失败，是否需要执行上划操作：" + (null == nextPayment ? "否" : "是"));
                } else {
                    // Nothing is built for pending or unknown results; the link status was already
                    // refreshed and the record is revisited on a later query.
                    logger.info("交易结果未确认(非成功非失败)，需要同步交易结果");
                }

                if (_nextPayments.size() == 0) {
                    continue;
                } else {
                    nextPayments.addAll(_nextPayments);
                    nextLinkPaymentsResult.addAll(_nextLinkPayments);
                }

                //获取下一步付款账号的银行账户信息
                BankAcnt acnt = bankAcntService.selectByAccNo(_nextPayments.get(0).getAccNo());
                // The payer account of the first next payment goes through
                // LinkPayUtils.convertAddress and is placed on EBContext before the bank plugin is
                // used, so the plugin calls below see that account.
                acnt = LinkPayUtils.convertAddress(acnt);
                EBContext.getContext().setBankAcnt(acnt);
                // The plugin is looked up once per call, so every next payment in this call is
                // pretreated by the plugin of the first one's bank version.
                if (appendDataService == null) {
                    bankVersionId = acnt.getBankVersionId();

                    BankBundleManager bankBundleManager = BankBundleManager.getInstance();
                    appendDataService = bankBundleManager.getImpl(bankVersionId, IPretreat.class, _nextPayments.get(0));
                    if (appendDataService == null) {
                        // This throw also lands in the outer catch, so the status updates for this
                        // whole call are rolled back.
                        throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("%s插件错误,请提供IPretreat的接口实现", "LinkPayStepHelper_2", "ebg-aqap-business"), bankVersionId));
                    }
                }

                // Order matters: common pretreatment first, then the bank plugin's appendData,
                // then link-info init using the first link row's currency.
                for (PaymentInfo nextPayment : _nextPayments) {
                    LinkPayUtils.pretreatment(nextPayment);
                    appendDataService.appendData(nextPayment);
                    LinkPayUtils.initLinkPaymentInfo(nextPayment, linkPaymentInfos.get(0).getCurrency());
                }
            }

            // With no next payments, payRequest stays null, the transaction commits only the
            // status updates, and nothing is submitted.
            if (nextPayments.size() > 0) {
                //打包
                set = PaymentUtil.packagePay(nextPayments);
                // At this point the records have been packaged by PaymentUtil.packagePay; the set
                // is kept for the async call after commit.
                logger.info("开始打印联动支付准备入库的信息：paymentInfos.length:" + nextPayments.size() + ",linkPaymentInfos.length:" + nextLinkPaymentsResult.size());
                nextPayments.forEach(info -> {
                    logger.info("paymentInfo.id:" + info.getId());
                });
                nextLinkPaymentsResult.forEach(linkPaymentInfo -> {
                    logger.info("linkPaymentInfo.id:" + linkPaymentInfo.getId());
                });
                logger.info("结束打印联动支付准备入库信息");
                //新增新的下次联动支付记录到付款表
                paymentInfoService.insertPaymentAndUpdateLinkPaymentInfos(nextPayments, nextLinkPaymentsResult);

                // The request header takes its currency from the first collected link row and its
                // biz sequence and customer id from the current EBContext; client name and version
                // are fixed values.
                payRequest = new PayRequest();
                EBHeader ebHeader = new EBHeader();
                payRequest.setHeader(ebHeader);
                ebHeader.setCurrency(nextLinkPaymentsResult.get(0).getCurrency());
                ebHeader.setBizSeqID(EBContext.getContext().getBizSeqID());
                ebHeader.setCustomId(EBContext.getContext().getCustomID());
                ebHeader.setClientName("linkPayTask");
                ebHeader.setClientVersion("1.0");
            }
        } catch (Exception e) {
            // The exception is logged and not rethrown, so callers return normally; clearing
            // payRequest stops the async submission below.
            logger.error("联动支付过程发生了异常", e);
            //发生异常时回滚本事务
            txHandle.markRollback();
            payRequest = null;
        } finally {
            try {
                if (txHandle != null) {
                    // Closing commits unless a rollback was marked; any error from close is
                    // swallowed.
                    txHandle.close();
                }
            } catch (Throwable e) {
                // 关闭事务的异常忽略
            }
        }
        //事务提交后再提交到异步线程池
        if (payRequest != null) {
            logger.info("重新提交付款请求到异步线程池等待处理");
            PaymentUtil.async(set, payRequest);
        }
    }

    /**
     * 联动支付-更新联动支付状态码和状态信息并保存
     */
    private static List<LinkPaymentInfo> updateLinkPayState(List<LinkPaymentInfo> linkPaymentInfos, PaymentInfo paymentInfo) {
        // Each row's status is set in memory first, then all rows are saved in one service call;
        // the returned list replaces the caller's list, so later steps work on the saved rows.
        LinkPaymentInfoService service = LinkPaymentInfoService.getInstance();
        for (LinkPaymentInfo linkPaymentInfo : linkPaymentInfos) {
            updateLinkPayState(linkPaymentInfo, paymentInfo);
        }
        return service.updateLinkPaymentInfo(linkPaymentInfos);
    }

    /**
     * 联动支付-根据付款状态设置联动支付状态码和状态信息
     */
    private static void updateLinkPayState(LinkPaymentInfo linkPaymentInfo, PaymentInfo paymentInfo) {
        // isForward means the current payment is a downward transfer or an external payment.
        // isStep1 means the payer is the parent account and the payee is child 1. Both
        // getParentAcnt and getChildAcnt1 must be non-null here. Where a branch sets nothing, the
        // row keeps its current status values.
        PaymentState bankState = PaymentState.getEnumById(paymentInfo.getStatus());
        String ebStatus = linkPaymentInfo.getEbStatus();
        String ebStatusMsg = linkPaymentInfo.getEbStatusMsg();
        boolean isForward = "linkPay_transDown".equalsIgnoreCase(paymentInfo.getLinkpayType()) || "linkPay_pay".equalsIgnoreCase(paymentInfo.getLinkpayType());
        boolean isStep1 = linkPaymentInfo.getParentAcnt().equalsIgnoreCase(paymentInfo.getAccNo()) && linkPaymentInfo.getChildAcnt1().equalsIgnoreCase(paymentInfo.getIncomeAccNo());

        // Initial, submitting and unmatched states change the row only for step one (parent to
        // child 1), marking the chain as accepted and in progress; later steps keep their earlier
        // status.
        if (bankState == PaymentState.INITIAL) {
            if (isStep1) {
                //第一步 父账户-子账户
                ebStatus = EbStatus.EB_PROCESSING.getName();
                ebStatusMsg = LinkPayUtils.LINKPAY_STATUS_ACCEPTED;
            }
        } else if (bankState == PaymentState.SUBMITTING) {
            if (isStep1) {
                //第一步 父账户-子账户
                ebStatus = EbStatus.EB_PROCESSING.getName();
                ebStatusMsg = LinkPayUtils.LINKPAY_STATUS_ACCEPTED;
            }
        } else if (bankState == PaymentState.SUBMITED) {
            ebStatus = EbStatus.BANK_PROCESSING.getName();
            ebStatusMsg = LinkPayUtils.LINKPAY_STATUS_PROCESSING;
        } else if (bankState == PaymentState.UNKNOWN) {
            ebStatus = EbStatus.BANK_PROCESSING.getName();
            boolean isNative = "linkPay_native".equalsIgnoreCase(paymentInfo.getLinkpayType());
            if (isNative) {
                ebStatusMsg = LinkPayUtils.LINKPAY_STATUS_PROCESSING;
            } else if (isForward) {
                ebStatusMsg = LinkPayUtils.LINKPAY_STATUS_PROCESSING;
            } else {//往上划应答未知
                ebStatusMsg = LinkPayUtils.LINKPAY_STATUS_FAIL_TRANSUP;
            }
        } else if (bankState == PaymentState.FAIL) {//交易失败
            boolean isNative = "linkPay_native".equalsIgnoreCase(paymentInfo.getLinkpayType());
            if (isNative) {
                ebStatus = EbStatus.BANK_FAIL.getName();
                ebStatusMsg = LinkPayUtils.LINKPAY_STATUS_FAIL;
            } else if (isForward && !isStep1) {//非第一步的下拨或对外支付失败
                //判断是否最后一笔对外支付，是则状态为处理中（需要上划）
                boolean needTransUp = isLastPay(linkPaymentInfo, paymentInfo);
                if (needTransUp) {
                    ebStatus = EbStatus.BANK_PROCESSING.getName();
                    ebStatusMsg = LinkPayUtils.LINKPAY_STATUS_FAIL_TRANSUP;//交易失败，需要执行上划操作
                } else {
                    ebStatus = EbStatus.BANK_FAIL.getName();
                    ebStatusMsg = LinkPayUtils.LINKPAY_STATUS_FAIL_BATCH_FAIL;
                }
            } else if (!isForward) {//往上面划失败
                ebStatus = EbStatus.BANK_FAIL.getName();
                ebStatusMsg = LinkPayUtils.LINKPAY_STATUS_FAIL_TRANSUP_FAIL;
            } else {
                ebStatus = EbStatus.BANK_FAIL.getName();
                ebStatusMsg = LinkPayUtils.LINKPAY_STATUS_FAIL;
            }
        } else if (bankState == PaymentState.SUCCESS) {
            //判断是否最后一笔对外支付，是则更新状态码为成功
            boolean isLastPay = isLastPay(linkPaymentInfo, paymentInfo);
            // Child 1 paying the parent on success means the funds came all the way back, so the
            // chain is recorded as failed with the transfer-up-success message rather than as
            // success.
            boolean isLastTransUp = linkPaymentInfo.getChildAcnt1().equalsIgnoreCase(paymentInfo.getAccNo()) && linkPaymentInfo.getParentAcnt().equalsIgnoreCase(paymentInfo.getIncomeAccNo());
            if (isLastPay) {
                ebStatus = EbStatus.BANK_SUCCESS.getName();
                ebStatusMsg = LinkPayUtils.LINKPAY_STATUS_SUCCESS;
            } else if (isLastTransUp) {
                ebStatus = EbStatus.BANK_FAIL.getName();
                ebStatusMsg = LinkPayUtils.LINKPAY_STATUS_FAIL_TRANSUP_SUCCESS;
            } else {
                ebStatus = EbStatus.BANK_PROCESSING.getName();
                if (isForward) {
                    ebStatusMsg = LinkPayUtils.LINKPAY_STATUS_PROCESSING;
                } else {
                    ebStatusMsg = LinkPayUtils.LINKPAY_STATUS_FAIL_TRANSUP;
                }
            }
        } else {//其他状态码
            if (isStep1) {
                //第一步 父账户-子账户
                ebStatus = EbStatus.EB_PROCESSING.getName();
                ebStatusMsg = LinkPayUtils.LINKPAY_STATUS_ACCEPTED;
            }
        }
        // flag and statusFlag only decide whether the unchanged-status line is logged; the
        // computed values are written at the end either way, including null when no branch and no
        // earlier value supplied one.
        boolean flag = ebStatus == null || ebStatusMsg == null;
        /**
         * 判断原状态与新状态是否相同，相同时记录日志
         */
        String origin_EbStatus = linkPaymentInfo.getEbStatus();
        String origin_EbStatusMsg = linkPaymentInfo.getEbStatusMsg();
        boolean statusFlag = true;
        if (linkPaymentInfo == null || ebStatus == null || ebStatusMsg == null) {
            statusFlag = false;
        } else {
            // When both original values exist, the second comparison overwrites the first, so the
            // message comparison decides statusFlag.
            if (origin_EbStatus != null) {
                statusFlag = origin_EbStatus.equalsIgnoreCase(ebStatus);
            }
            if (origin_EbStatusMsg != null) {
                statusFlag = origin_EbStatusMsg.equalsIgnoreCase(ebStatusMsg);
            }
        }
        if (flag || statusFlag) {
            logger.info("联动支付状态信息未变更，无需更新数据库状态");
        }
        linkPaymentInfo.setEbStatus(ebStatus);
        linkPaymentInfo.setEbStatusMsg(ebStatusMsg);
        logger.info("更新联动支付状态码：" + ebStatus + ", 状态信息：" + ebStatusMsg);
    }


    /**
     * 查询当前批次的联动支付明细
     */
    public static List<QueryLinkPayDetail> queryLinkPaymentDetails(List<LinkPaymentInfo> linkPaymentInfos) {
        // One QueryLinkPayDetail is produced per link row, in input order. This is not a read-only
        // query: it can save payment records, save link rows, and start the next step through
        // doNextStep.
        List<QueryLinkPayDetail> result = new ArrayList<>(1);
        PaymentInfoService paymentInfoService = PaymentInfoService.getInstance();

        for (LinkPaymentInfo info : linkPaymentInfos) {
            QueryLinkPayDetail queryLinkPayDetail = new QueryLinkPayDetail();
            result.add(queryLinkPayDetail);
            String linkPayType = info.getLinkpayType();
            // All payment records of the chain are loaded by the link row's batchSeqId, with its
            // detailSeqId matched against the payments' link detail id.
            List<PaymentInfo> paymentInfos = paymentInfoService.selectByBatchSeqIDAndLinkpayDetailSeqId(info.getBatchSeqId(), info.getDetailSeqId());
            List<LinkPayDetail> bankDetailMessageDetails = new ArrayList<>(1);
            // An AtomicBoolean is used because the lambda below cannot assign a local variable.
            AtomicBoolean isHasSubmitting = new AtomicBoolean(false);
            paymentInfos.forEach(paymentInfo -> {
                LocalDateTime submitSuccessTime = paymentInfo.getSubmitSuccessTime();
                if (submitSuccessTime != null) {
                    Duration duration = Duration.between(submitSuccessTime, LocalDateTime.now());
                    long minutes = duration.toMinutes();
                    // toMinutes truncates, so a record submitted at 10:00 turns unknown at 10:21
                    // but not at 10:20:59; records without a submit-success time are never
                    // changed.
                    if (minutes > 20 && paymentInfo.getStatus() == PaymentState.SUBMITTING.getId()) {//上传时间已经超过20分钟，且无返回结果
                        paymentInfo.setStatus(PaymentState.UNKNOWN.getId());
                        paymentInfo.setStatusName(PaymentState.UNKNOWN.getEnName());
                        paymentInfo.setStatusMsg(PaymentState.UNKNOWN.getCnName());
                        isHasSubmitting.set(true);
                    }
                }
            });

            if (isHasSubmitting.get()) {
                // Saved only when some record changed; the returned list replaces the loaded one
                // for the loop below.
                paymentInfos = paymentInfoService.save(paymentInfos);
            }

            for (PaymentInfo paymentInfo : paymentInfos) {
                PayDetail payDetail = InfoConvertUtils.converPaymentInfo2PaymentDetail(paymentInfo);
                LinkPayDetail linkPayDetail = LinkPayUtils.convertPaymentDetail2LinkPayDetail(payDetail);
                linkPayDetail.setPayerAccNo(paymentInfo.getAccNo());//当前子账户账号，用于区分联动支付明细状态中当前明细信息属于哪个账号
                linkPayDetail.setPayerAccName(paymentInfo.getAccName());
                linkPayDetail.setType(paymentInfo.getLinkpayType());//联动支付类型
                linkPayDetail.setKdFlagID(paymentInfo.getKdFlagID());
                //设置原始的detailSeqId,要保证detailSeqId前面步骤不变
                setOrigalDetailSeqId(info, linkPayDetail);
                // Each payment record adds one detail entry, so a chain with a downward transfer
                // and an external payment reports two entries for this link row.
                bankDetailMessageDetails.add(linkPayDetail);
                //与联动支付当前类型一致的付款记录更新状态，后面的记录会覆盖前面的结果
                if (linkPayType.equalsIgnoreCase(paymentInfo.getLinkpayType())) {
                    // The status is recomputed in memory from this payment record and copied onto
                    // the result before any save.
                    updateLinkPayState(info, paymentInfo);
                    queryLinkPayDetail.setStatus(info.getEbStatus());
                    queryLinkPayDetail.setStatusMsg(info.getEbStatusMsg());

                    // On success or failure, doNextStep reloads the link rows and repeats the
                    // update in its own transaction; for other states only this link row is saved
                    // here.
                    if (paymentInfo.getStatus() == PaymentState.SUCCESS.getId() || paymentInfo.getStatus() == PaymentState.FAIL.getId()) {
                        //执行下一步
                        List<PaymentInfo> nextPaymentInfos = new ArrayList<>(1);
                        nextPaymentInfos.add(paymentInfo);

                        doNextStep(nextPaymentInfos);
                    } else {//没有终态的状态码也要及时更新
                        LinkPaymentInfoService service = LinkPaymentInfoService.getInstance();
                        List<LinkPaymentInfo> updateList = new ArrayList<>(1);
                        updateList.add(info);
                        service.updateLinkPaymentInfo(updateList);
                    }
                }
                // These values are set inside the loop, so a link row with no payment records
                // leaves detailBizNo and detailSeqID unset on its result.
                queryLinkPayDetail.setDetailBizNo(info.getDetailBizNo());
                queryLinkPayDetail.setDetailSeqID(info.getDetailSeqId());//使用联动支付记录的detailSeqId
            }

            /**
             * 找到下拨明细的银行明细号，设置为对外支付明细的lastBankDetailSeqId
             */
            String transDownBankDetailId = "";
            // If several downward-transfer details exist, the last one's bank detail id wins; it
            // is copied to external-payment details only when non-empty.
            for (LinkPayDetail linkPayDetail : bankDetailMessageDetails) {
                if (linkPayDetail.getType().equalsIgnoreCase("linkPay_transDown")) {
                    transDownBankDetailId = linkPayDetail.getBankDetailSeqId();
                }
            }
            for (LinkPayDetail linkPayDetail : bankDetailMessageDetails) {
                if (linkPayDetail.getType().equalsIgnoreCase("linkPay_pay") && !StringUtils.isEmpty(transDownBankDetailId)) {
                    linkPayDetail.setLastBankDetailSeqId(transDownBankDetailId);
                }
            }
            queryLinkPayDetail.setDetails(bankDetailMessageDetails);
        }

        return result;
    }

    /**
     * 设置原始的detailSeqId,要保证detailSeqId前面步骤不变
     */
    private static void setOrigalDetailSeqId(LinkPaymentInfo info, LinkPayDetail detail) {
        // A downward-transfer detail that has not yet succeeded at the bank takes the link row's
        // detailSeqId, so the caller keeps seeing its original id; getEbStatus must be non-null
        // here. Empty messages are filled from the link row; pay and native details only get the
        // message.
        if (detail.getType().equalsIgnoreCase("linkPay_transDown")) {
            if (!detail.getEbStatus().equalsIgnoreCase(EbStatus.BANK_SUCCESS.getName())) {
                detail.setDetailSeqID(info.getDetailSeqId());
                if (StringUtils.isEmpty(detail.getEbStatusMsg())) {
                    detail.setEbStatusMsg(info.getEbStatusMsg());
                }
            }
        } else if (detail.getType().equalsIgnoreCase("linkPay_pay") || detail.getType().equalsIgnoreCase("linkPay_native")) {
            if (StringUtils.isEmpty(detail.getEbStatusMsg())) {
                detail.setEbStatusMsg(info.getEbStatusMsg());
            }
        }
    }

    /**
     * 判断是否联动支付链的最后一笔（对外支付）
     */
    private static boolean isLastPay(LinkPaymentInfo linkPaymentInfo, PaymentInfo paymentInfo) {
        //判断是否已经到最后一笔
        String lastChildAcnt = LinkPayUtils.getLastChildAcnt(linkPaymentInfo);
        /**
         * payeeAccNo判断是否是对外付款
         */
        return lastChildAcnt.equalsIgnoreCase(paymentInfo.getAccNo()) && linkPaymentInfo.getPayeeAccNo().equalsIgnoreCase(paymentInfo.getIncomeAccNo());
    }

    /**
     * With accounts P, C1, C2, X and a failed C2 to X payment, C2 sits at index 2, so the transfer
     * back up is C2 paying C1. Any failure other than the last external payment returns null.
     */
    private static PaymentInfo getNextPaymentWhenFail(List<LinkPaymentInfo> linkPaymentInfos, PaymentInfo paymentInfo) {
        //判断是否已经到最后一笔
        boolean needTransUp = isLastPay(linkPaymentInfos.get(0), paymentInfo);
        String bankVersion = paymentInfo.getBankVersionID();
        // The bank version's link-pay config is read before the early returns and is passed only
        // into the transfer-up conversion.
        String linkPayConfig = InfoConvertUtils.getLinkPayConfig(bankVersion);
        if (!needTransUp) {//非最后一笔对外支付失败，无需上划
            return null;
        }
        String curPayerAcnt = paymentInfo.getAccNo();
        logger.info("当前业务付款人账号：" + curPayerAcnt + ", 收款人账号：" + paymentInfo.getIncomeAccNo());
        boolean isBack = "linkPay_transUp".equalsIgnoreCase(paymentInfo.getLinkpayType());
        if (isBack) {
            logger.info("当前业务(上划)失败, 放弃处理（不重试）。");
            return null;
        } else {
            logger.info("当前业务失败，将执行资金上划");
            //获取要执行的下一步账号, 上划
            String[] linkPayAcnts = filterNullAcnts(linkPaymentInfos.get(0));
            String nextPayerAcnt = curPayerAcnt;
            String nextPayeeAcnt = null;
            // The first matching account wins because of the break; a payer at index 0 (the
            // parent) has no predecessor, so the chain ends with null.
            for (int i = 0; i < linkPayAcnts.length; i++) {
                if (nextPayerAcnt.equalsIgnoreCase(linkPayAcnts[i])) {
                    if (i - 1 >= 0 && linkPayAcnts[i - 1] != null) {
                        nextPayeeAcnt = linkPayAcnts[i - 1];
                    }
                    break;
                }
            }
            logger.info("下一步业务付款人账号：" + nextPayerAcnt + ", 收款人账号：" + nextPayeeAcnt);
            if (nextPayeeAcnt == null) {
                logger.info("下一个收款人为空, 联动支付业务结束，返回。");
                return null;
            }
            //资金上划
            logger.info("把LinkPaymentInfo转为[上划]的PaymentInfo对象, 付款账号：" + nextPayerAcnt + ", 收款账号：" + nextPayeeAcnt);
            return InfoConvertUtils.convert4TransUp(linkPaymentInfos.get(0), nextPayerAcnt, nextPayeeAcnt, linkPayConfig);
        }
    }

    /**
     * 根据当前成功的付款，返回下一步要执行的PaymentInfo
     */
    private static List<PaymentInfo> getNextPaymentWhenSuccess(List<LinkPaymentInfo> linkPaymentInfos, PaymentInfo paymentInfo) {
        //获取当前步骤已完成，制造下一步骤
        String curPayerAcnt = paymentInfo.getAccNo();
        // The next payer is always the current payee, so a record without an income account yields
        // null below.
        String curPayeeAcnt = paymentInfo.getIncomeAccNo();

        String bankVersion = paymentInfo.getBankVersionID();
        String linkPayConfig = InfoConvertUtils.getLinkPayConfig(bankVersion);
        logger.info("当前业务付款人账号：" + curPayerAcnt + ", 收款人账号：" + curPayeeAcnt);
        logger.info("当前业务成功，将执行下一步交易");

        //下拨或者支付时结果正确即可进行下一步
        boolean isForward = "linkPay_transDown".equalsIgnoreCase(paymentInfo.getLinkpayType()) || "linkPay_pay".equalsIgnoreCase(paymentInfo.getLinkpayType());
        // 获取要执行的下一步账号
        String nextPayeeAcnt = null;
        String nextPayerAcnt = curPayeeAcnt;
        // With P, C1, C2, X: a forward success P to C1 gives C1 paying C2; a backward success C2
        // to C1 gives C1 paying P; success C1 to P ends the chain.
        String[] linkPayAcnts = filterNullAcnts(linkPaymentInfos.get(0));

        if (isForward) {//下拨
            // The loop does not break, so if an account appears twice in the chain the last match
            // picks the next payee.
            for (int i = 0; i < linkPayAcnts.length; i++) {
                if (linkPayAcnts[i].equalsIgnoreCase(nextPayerAcnt)) {
                    if (i + 1 < linkPayAcnts.length) {
                        nextPayeeAcnt = linkPayAcnts[i + 1];
                    }
                }
            }
        } else {
            for (int i = 0; i < linkPayAcnts.length; i++) {
                if (linkPayAcnts[i].equalsIgnoreCase(nextPayerAcnt)) {
                    if (i - 1 >= 0) {
                        nextPayeeAcnt = linkPayAcnts[i - 1];
                    }
                }
            }
        }

        if (nextPayerAcnt == null || nextPayeeAcnt == null) {
            logger.info("下一个收款人为空, 联动支付业务结束，返回。");
            return null;
        }
        logger.info("下一步业务付款人账号：" + nextPayerAcnt + ", 收款人账号：" + nextPayeeAcnt);

        List<PaymentInfo> nextPaymentInfos = new ArrayList<>(1);
        // Only the first link row's payee is compared, but one external payment is built per link
        // row, each from the same payer to that row's payee.
        if (nextPayeeAcnt.equalsIgnoreCase(linkPaymentInfos.get(0).getPayeeAccNo())) {//下一步收款账号为对外付款账号，生成对外支付记录
            for (LinkPaymentInfo linkPaymentInfo : linkPaymentInfos) {
                //对外支付
                logger.info("把LinkPaymentInfo转为[对外支付]的PaymentInfo对象, 付款账号：" + nextPayerAcnt + ", 收款账号：" + linkPaymentInfo.getPayeeAccNo());
                PaymentInfo nextPaymentInfo = InfoConvertUtils.convert4Pay(linkPaymentInfo, nextPayerAcnt);
                logger.info("把LinkPaymentInfo转为[对外支付]的PaymentInfo对象成功");

                nextPaymentInfos.add(nextPaymentInfo);
            }
        } else if (isForward) {
            //资金下拨
            logger.info("把LinkPaymentInfo转为[下拨]的PaymentInfo对象, 付款账号：" + nextPayerAcnt + ", 收款账号：" + nextPayeeAcnt);
            PaymentInfo nextPaymentInfo = InfoConvertUtils.convert4TransDown(linkPaymentInfos.get(0), nextPayerAcnt, nextPayeeAcnt, linkPayConfig);
            logger.info("把LinkPaymentInfo转为[下拨]的PaymentInfo对象完成");

            nextPaymentInfos.add(nextPaymentInfo);
        } else {
            //资金上划
            logger.info("把LinkPaymentInfo转为[上划]的PaymentInfo对象, 付款账号：" + nextPayerAcnt + ", 收款账号：" + nextPayeeAcnt);
            PaymentInfo nextPaymentInfo = InfoConvertUtils.convert4TransUp(linkPaymentInfos.get(0), nextPayerAcnt, nextPayeeAcnt, linkPayConfig);
            logger.info("把LinkPaymentInfo转为[上划]的PaymentInfo对象完成");

            nextPaymentInfos.add(nextPaymentInfo);
        }

        return nextPaymentInfos;
    }

    /**
     * The order is parent, child accounts 1 to 5, then payee, with null or empty entries removed
     * so indexes stay compact; if children 3 to 5 are empty the result is P, C1, C2, X.
     */
    private static String[] filterNullAcnts(LinkPaymentInfo linkPaymentInfo) {
        String[] acnts = new String[]{linkPaymentInfo.getParentAcnt(), linkPaymentInfo.getChildAcnt1(), linkPaymentInfo.getChildAcnt2(),
                linkPaymentInfo.getChildAcnt3(), linkPaymentInfo.getChildAcnt4(), linkPaymentInfo.getChildAcnt5(), linkPaymentInfo.getPayeeAccNo()};
        List<String> acntList = new ArrayList<>(1);
        for (String acnt : acnts) {
            if (!StringUtils.isEmpty(acnt)) {
                acntList.add(acnt);
            }
        }
        return acntList.toArray(new String[0]);
    }
}
