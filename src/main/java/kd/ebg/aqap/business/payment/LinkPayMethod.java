/*
 * Handles a linked-payment batch request. It checks access, summary characters, batch-number and
 * business-number duplicates, then uses the bank version's configuration and plugin to choose
 * native linked payment or a stepwise flow whose first step is a transfer down from the parent
 * account. Each detail that converts cleanly becomes a LinkPayStepInfo holding its first-step
 * PaymentInfo, while failures are recorded per detail in an InvalidPaymentResult; in
 * batch-rollback mode any failure aborts the whole batch. The surviving first steps are grouped by
 * PaymentUtil.packagePay. When the cache check on the request key reports no repeat, they are
 * stored in one transaction and submitted asynchronously.
 */
package kd.ebg.aqap.business.payment;

import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.aqap.business.payment.atomic.INativeLinkPayable;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.cache.CachePayStorage;
import kd.ebg.aqap.business.payment.exception.IllegalPaymentResult;
import kd.ebg.aqap.business.payment.exception.InvalidPaymentResult;
import kd.ebg.aqap.business.payment.utils.AccessUtils;
import kd.ebg.aqap.business.payment.utils.InfoConvertUtils;
import kd.ebg.aqap.business.payment.utils.LinkPayUtils;
import kd.ebg.aqap.business.payment.utils.LinkPaymentConvert;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.entity.biz.linkpay.LinkPayDetail;
import kd.ebg.aqap.common.entity.biz.linkpay.LinkPayRequest;
import kd.ebg.aqap.common.entity.biz.linkpay.LinkPayRequestBody;
import kd.ebg.aqap.common.entity.biz.linkpay.LinkPayResponse;
import kd.ebg.aqap.common.framework.biz.BizName;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.LinkPayConfig;
import kd.ebg.aqap.common.framework.services.LinkPaymentInfoService;
import kd.ebg.aqap.common.model.LinkPayStepInfo;
import kd.ebg.aqap.common.model.LinkPaymentInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBDuplicateException;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBPreCheckException;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.biz.EBServiceMethod;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.collect.CollectionUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * 联动支付
 */
public class LinkPayMethod implements EBServiceMethod<LinkPayRequest, LinkPayResponse> {

    private EBGLogger logger = EBGLogger.getInstance().getLogger(LinkPayMethod.class);

    /**
     * The inner try does all validation and conversion and maps its exceptions to pre-check or
     * duplicate exceptions; the outer try/finally releases the idempotency key. The response is
     * built even when a repeat is detected, but then nothing is stored or submitted.
     */
    @Override
    public LinkPayResponse executeClientRequest(LinkPayRequest request, EBContext context) {
        // The key is customId + "_" + batchSeqID, for example "C01" and "B100" give "C01_B100". It
        // is built before the try so the finally block can release the same key.
        String key = request.getHeader().getCustomId() + "_" + request.getBody().getBatchSeqID();
        // This starts as true so that if validation throws before checkRepeat runs, the finally
        // block does not release a key this call never took.
        boolean isRepeat = true;
        // The rollback flag decides whether one bad detail fails the whole batch or is only left
        // out of the submission.
        boolean isBatchRollBack = PaymentUtil.isBatchPayRollBack(request);
        // 被拦截
        InvalidPaymentResult paymentResult = new InvalidPaymentResult(isBatchRollBack);
        // These are declared outside the inner try because the submission and the response after
        // it still need them.
        List<LinkPaymentInfo> linkPaymentInfos;
        Set<List<PaymentInfo>> set;
        try {
            // Holds one LinkPayStepInfo per detail that survives conversion; entries for invalid
            // details are removed later, and only the rest are stored.
            List<LinkPayStepInfo> filteredLinkPayInfos = new LinkedList<>();
            try {
                /*
                 *
                 * 业务校验逻辑  包括参数的合规性 关键数据的 业务校验规则
                 * */
                //** 通过上下文的账户 查询账户下的功能角色 以及功能类型 来校验是否允许操作 */
                AccessUtils.checkPaymentAllowed(context);
                //校验摘要特殊字符池
                this.checkExplanationSpecialCharPool(request, paymentResult);

                //** 参数解析调用获取参数*/
                LinkPayRequestBody body = request.getBody();
                BankAcnt acnt = context.getAcnt();
                String bankName = acnt.getBankName();
                String bankVersionId = acnt.getBankVersionId();
                String batchSeqID = body.getBatchSeqID();
                /*银行受理时间*/
                long requestTimeStamp = request.getHeader().getRequestTime();
                // The header time is epoch milliseconds, converted in the JVM's default zone;
                // every surviving first-step payment receives it as its request time.
                LocalDateTime requestTime =
                        LocalDateTime.ofInstant(Instant.ofEpochMilli(requestTimeStamp), ZoneId.systemDefault());
                LinkPaymentInfoService linkPaymentInfoService = LinkPaymentInfoService.getInstance();
                /*批次校验*/
                linkPaymentInfos = linkPaymentInfoService.selectByBatchSeqId(batchSeqID);
                // Any stored record that already has this batch sequence ID rejects the whole
                // request. The variable is reused for the converted records below.
                if (!CollectionUtil.isEmpty(linkPaymentInfos)) {
                    throw EBExceiptionUtil.preCheckException(
                            String.format(ResManager.loadKDString("联动支付批量流水号[%s]重复", "LinkPayMethod_12", "ebg-aqap-business", new Object[0]), batchSeqID));
                }
                /*流水号校验*/
                this.checkBizNO(request);

                //* bankVersionId 以及 请求参数 request ，  获取图寻找 并且实例化对应版本的插件*/
                BankBundleManager bankBundleManager = BankBundleManager.getInstance();
                // The plugin is looked up by bank version. After each appendData call the code
                // reads getImplClassName to tell whether that bank version offers the function.
                IPretreat iPretreat = bankBundleManager.getImpl(bankVersionId, IPretreat.class, request);
                if (iPretreat == null) {
                    throw EBExceiptionUtil.preCheckException(String.format(
                            ResManager.loadKDString("%1$s%2$s插件错误,请提供IPretreat的接口实现", "LinkPayMethod_13", "ebg-aqap-business", new Object[0]),
                            bankName, bankVersionId));
                }
                /*支付请求相关信息初始化*/
                PaymentInfo stepOnePaymentInfo = null;
                linkPaymentInfos = InfoConvertUtils.convertLinkPayRequest(request);
                // An empty conversion result fails the request before any branch is chosen.
                if (CollectionUtil.isEmpty(linkPaymentInfos)) {
                    throw EBExceiptionUtil.preCheckException(ResManager.loadKDString("联动支付记录为空", "LinkPayMethod_3", "ebg-aqap-business", new Object[0]));
                }
                /*条目拦截*/
                InfoConvertUtils.checkInvalidPayments(linkPaymentInfos, paymentResult);
                // The configured value picks the path and is compared case-insensitively with the
                // native key. Any other value leads to the stepwise flow and is also passed into
                // the transfer-down and transfer-up conversions.
                String linkPayConfig = InfoConvertUtils.getLinkPayConfig(bankVersionId);
                logger.info("联动支付配置linkPayConfig = " + linkPayConfig);
                // check 是否需要拦截处理    目前走原生还是分步走
                PaymentInfo nativeLinkPay = null;
                // The native probe uses only the first record. The native path is chosen only if
                // the plugin names a class that loads and implements INativeLinkPayable. A class
                // that fails to load aborts the request, while a loaded class without that
                // interface falls back to the stepwise flow.
                if (linkPayConfig.equalsIgnoreCase(LinkPayConfig.NATIVE_LINK_PAY.getKey())) {
                    //如果当前插件支持原生联动支付 则使用原生联动支付 处理数据
                    nativeLinkPay = InfoConvertUtils.convert4NativeLinkPay(linkPaymentInfos.get(0));
                    if (nativeLinkPay != null) {
                        iPretreat.appendData(nativeLinkPay);
                        if (StringUtils.isNotBlank(nativeLinkPay.getImplClassName())) {
                            Class nativeLinkPayImpl = null;
                            try {
                                nativeLinkPayImpl =
                                        this.getClass().getClassLoader().loadClass(nativeLinkPay.getImplClassName());
                            } catch (ClassNotFoundException e) {
                                throw EBExceiptionUtil.preCheckException(
                                        String.format(ResManager.loadKDString("%s类加载失败", "LinkPayMethod_14", "ebg-aqap-business", new Object[0]),
                                                nativeLinkPay.getImplClassName()), e);
                            }
                            if (INativeLinkPayable.class.isAssignableFrom(nativeLinkPayImpl)) {
                                stepOnePaymentInfo = nativeLinkPay;
                                logger.info("银行支持联动支付");
                            }
                        }
                    }

                }
                // A null value here means either the configuration is not native or the native
                // probe did not pass.
                if (stepOnePaymentInfo == null) {
                    // 否则拆为一步 走分步联动支付
                    logger.info("银行不支持原生联动支付,开始分步骤实现联动支付业务");
                    logger.info("检查银行插件支持下拨支付业务：");
                    //检查银行插件是否实现了 下拨支付的方法
                    PaymentInfo transDown = InfoConvertUtils.convert4TransDown(linkPaymentInfos.get(0),
                            body.getParentAcnt(), body.getChildAcnt1(), linkPayConfig);
                    // The down and up checks run once, on the first record, with the parent and
                    // first child accounts; the up transfer runs from child to parent. A missing
                    // implementation throws a service exception, which fails the whole batch as a
                    // pre-check error rather than only one detail.
                    checkImplement(iPretreat, bankVersionId, transDown,
                            ResManager.loadKDString("下拨", "LinkPayMethod_5", "ebg-aqap-business", new Object[0]));

                    logger.info("检查银行插件支持上划支付业务：");
                    PaymentInfo transUp = InfoConvertUtils.convert4TransUp(linkPaymentInfos.get(0),
                            body.getChildAcnt1(), body.getParentAcnt(), linkPayConfig);
                    //检查银行插件是否实现了  上划支付的方法
                    checkImplement(iPretreat, bankVersionId, transUp,
                            ResManager.loadKDString("上划", "LinkPayMethod_6", "ebg-aqap-business", new Object[0]));
                    // From here on, each detail's conversion or check error is caught and recorded
                    // against its own detail sequence ID instead of stopping the loop.
                    IllegalPaymentResult illegalPaymentResult = new IllegalPaymentResult();
                    for (LinkPaymentInfo linkPaymentInfo : linkPaymentInfos) {
                        try {
                            logger.info("检查银行插件支持对外支付业务：");
                            // The external payment is checked from the last child account in the
                            // request, not from the first child account.
                            PaymentInfo convert4Pay = InfoConvertUtils.convert4Pay(linkPaymentInfo,
                                    LinkPayUtils.getLastChildAcnt(request));
                            //检查银行插件是否实现了  对外支付的方法
                            checkImplement(iPretreat, bankVersionId, convert4Pay,
                                    ResManager.loadKDString("对外支付", "LinkPayMethod_7", "ebg-aqap-business", new Object[0]));
                            logger.info("把LinkPaymentInfo转为[下拨]的PaymentInfo对象, 付款账号："
                                    + body.getParentAcnt() + ", 收款账号：" + body.getChildAcnt1());
                            // LinkPaymentInfo 补充联动支付类型字段值
                            stepOnePaymentInfo = InfoConvertUtils.convert4TransDown(linkPaymentInfo, body.getParentAcnt(),
                                    body.getChildAcnt1(), linkPayConfig);
                            // The transfer-down payment is the stored first step; it is pretreated
                            // and then completed by the plugin before it is wrapped.
                            LinkPayUtils.pretreatment(stepOnePaymentInfo);
                            iPretreat.appendData(stepOnePaymentInfo);
                            // Marks the record as a stepwise linked payment; the native loop sets
                            // "linkPay_native" instead.
                            linkPaymentInfo.setLinkpayType("linkPay_transDown");//新建下拨联动支付类型
                            LinkPayStepInfo linkPayStepInfo = new LinkPayStepInfo();
                            // The list holds just this detail, and later code reads it back with
                            // get(0).
                            List<LinkPaymentInfo> linkPaymentInfoList = new ArrayList<>(1);
                            linkPaymentInfoList.add(linkPaymentInfo);
                            linkPayStepInfo.setLinkPayDetails(linkPaymentInfoList);
                            //下拨是第一步  联动支付中的第一步
                            linkPayStepInfo.setStepOnePayment(stepOnePaymentInfo);
                            //每一笔详情数据的分步信息集合都放到这里面 需要记录入库
                            filteredLinkPayInfos.add(linkPayStepInfo);
                        } catch (Throwable e) {
                            // Catching Throwable means any failure, including plugin errors, only
                            // marks this detail as illegal with the exception message.
                            illegalPaymentResult.addIllegalPayment(linkPaymentInfo.getDetailSeqId(), e.getMessage());
                        }
                    }
                    // In rollback mode any illegal detail aborts the batch; otherwise the failures
                    // are merged into paymentResult so that those details are left out below.
                    if (illegalPaymentResult.isHasIllegal() && paymentResult.isBatchRollBack()) {
                        throw EBExceiptionUtil.preCheckException(illegalPaymentResult.toString());
                    }
                    paymentResult.addIllegalPaymentResult(illegalPaymentResult);
                } else {
                    // 走原生联动支付
                    IllegalPaymentResult illegalPaymentResult = new IllegalPaymentResult();
                    //非法支付结果集合
                    for (LinkPaymentInfo linkPaymentInfo : linkPaymentInfos) {
                        try {
                            // In the native loop each record is converted and prepared on its own,
                            // replacing the probe object. stepOnePaymentInfo ends up pointing at
                            // the last record's payment, but each step info keeps its own.
                            nativeLinkPay = InfoConvertUtils.convert4NativeLinkPay(linkPaymentInfo);
                            LinkPayUtils.pretreatment(nativeLinkPay);
                            iPretreat.appendData(nativeLinkPay);
                            stepOnePaymentInfo = nativeLinkPay;
                            logger.info("联动支付校验通过");
                            // LinkPaymentInfo 补充联动支付类型字段值
                            linkPaymentInfo.setLinkpayType("linkPay_native");//新建原生联动支付类型
                            LinkPayStepInfo stepInfo = new LinkPayStepInfo();
                            // The capacity is 16, but the list holds only this one detail.
                            List<LinkPaymentInfo> linkPaymentInfoList = new ArrayList<>(16);
                            linkPaymentInfoList.add(linkPaymentInfo);
                            stepInfo.setLinkPayDetails(linkPaymentInfoList);
                            stepInfo.setStepOnePayment(stepOnePaymentInfo);
                            filteredLinkPayInfos.add(stepInfo);
                        } catch (Throwable e) {
                            illegalPaymentResult.addIllegalPayment(linkPaymentInfo.getDetailSeqId(), e.getMessage());
                        }
                    }
                    if (illegalPaymentResult.isHasIllegal() && paymentResult.isBatchRollBack()) {
                        throw EBExceiptionUtil.preCheckException(illegalPaymentResult.toString());
                    }
                    paymentResult.addIllegalPaymentResult(illegalPaymentResult);
                }
                //到这里生成的 数据 就是 统一的LinkPayStepInfo对象
                //获得核验后不拦截的 linkpay支付明细
                List<String> validLinkPaymentDetailSeqList = paymentResult.getValidLinkPaymentDetailSeqList(linkPaymentInfos);
                // Collects the first-step payments of details still valid after the summary check,
                // the item interception and the conversion failures.
                List<PaymentInfo> paymentInfos = new ArrayList<>(16);
                //校验条目过滤
                Iterator<LinkPayStepInfo> infoIterator = filteredLinkPayInfos.listIterator();
                // Invalid entries are removed from filteredLinkPayInfos itself, so storage matches
                // submission. For example, with details D1, D2 and D3, no rollback and D2 failing
                // the summary check, D2's step info is removed and paymentInfos holds only the
                // first steps of D1 and D3.
                while (infoIterator.hasNext()) {
                    LinkPayStepInfo linkPayStepInfo = infoIterator.next();
                    LinkPaymentInfo linkPaymentInfo = linkPayStepInfo.getLinkPayDetails().get(0);
                    if (validLinkPaymentDetailSeqList.contains(linkPaymentInfo.getDetailSeqId())) {
                        PaymentInfo stepOnePayment = linkPayStepInfo.getStepOnePayment();
                        stepOnePayment.setRequestTime(requestTime);
                        paymentInfos.add(stepOnePayment);
                    } else {
                        infoIterator.remove();
                    }
                }
                //以收款账号对支付指令进行拼装，相同账号的支付放到同一组
                set = PaymentUtil.packagePay(paymentInfos);
            } catch (IllegalArgumentException | EBServiceException e) {
                // Bad arguments and service exceptions, such as those from checkImplement, become
                // pre-check failures.
                throw EBExceiptionUtil.preCheckException(e.getMessage(), e);
            } catch (EBDuplicateException e) {
                // Duplicate errors from checkBizNO keep their duplicate type.
                throw EBExceiptionUtil.duplicateException(e.getMessage(), e);
            } catch (Exception e) {
                // Any other exception is also turned into a pre-check failure with its message.
                throw EBExceiptionUtil.preCheckException(e.getMessage(), e);
            }
            /*
             * send directly through idempotent verification
             * */
            isRepeat = CachePayStorage.checkRepeat(key);
            // False means this call is not a repeat, so it alone stores and submits the batch.
            if (!isRepeat) {
                //调动线程池数据提交至银行的流程
                logger.info("联动支付数据准备入库");
                // Rows are written before the async hand-off, which receives the grouped payments
                // built above.
                linkPayStepInfosInsert2DB(filteredLinkPayInfos);
                logger.info("联动支付数据入库完成,开始提交数据至线程池处理");
                PaymentUtil.async(set, request);
            }
            /*状态响应*/
            return LinkPaymentConvert.linkPayConvertToResponse(linkPaymentInfos, request);
        } finally {
            // Only the call that found no repeat releases the key, so a concurrent duplicate does
            // not clear another call's entry.
            if (!isRepeat) {
                CachePayStorage.release(key);
            }
        }
    }

    /**
     * 校验摘要特殊字符池
     *
     * @param payRequest
     * @param paymentResult
     */
    private void checkExplanationSpecialCharPool(LinkPayRequest payRequest, InvalidPaymentResult paymentResult) {
        // Failures are collected per detail sequence ID. The bank version comes from the thread's
        // EBContext rather than from a parameter.
        IllegalPaymentResult illegalPaymentResult = new IllegalPaymentResult();
        List<LinkPayDetail> payDetailList = new ArrayList<>(16);
        payDetailList.addAll(payRequest.getBody().getDetails());
        for (LinkPayDetail detail : payDetailList) {
            try {
                this.checkExplanation(EBContext.getContext().getBankVersionID(), detail.getExplanation());
            } catch (EBPreCheckException e) {
                illegalPaymentResult.addIllegalPayment(detail.getDetailSeqID(), e.getMessage());
            }
        }
        // With rollback, one bad summary fails the request; otherwise the details are marked
        // illegal and dropped later.
        if (illegalPaymentResult.isHasIllegal() && paymentResult.isBatchRollBack()) {
            throw EBExceiptionUtil.preCheckException(illegalPaymentResult.toString());
        }
        paymentResult.addIllegalPaymentResult(illegalPaymentResult);
    }


    /**
     * 校验摘要特殊字符池
     *
     * @param bankVersionID
     * @param explanation
     */
    private void checkExplanation(String bankVersionID, String explanation) {
        // A null or empty summary always passes.
        if (StringUtils.isNotEmpty(explanation)) {
            /*校验配置的特殊字符池子*/
            List<String> pools = BankPropertyConfig.getExplanationSpecialCharPool(bankVersionID);
            if (CollectionUtil.isNotEmpty(pools)) {
                // The first configured pool entry found as a substring of the summary rejects it;
                // an empty or missing pool list accepts everything.
                for (String pool : pools) {
                    if (StringUtils.isNotEmpty(explanation) && explanation.contains(pool)) {
                        throw EBExceiptionUtil.preCheckException(
                                ResManager.loadKDString("提交银企失败，付款单内填写的摘要包含不规范的特殊字符信息；详情可以查看查询与支付-银行参数配置的付款摘要特殊字符池；", "AccessUtils_6", "ebg-aqap-business", new Object[0]));
                    }
                }
            }
        }
    }

    /**
     * 幂等校验：业务号已存在付款完成或在途的记录时拦截
     *
     * @param payRequest
     */
    private void checkBizNO(LinkPayRequest payRequest) {
        // The duplicate business-number check runs only when extData sets idempotency to true. A
        // non-empty header-level extData wins, and the body's extData is then ignored even if the
        // header's lacks the key.
        boolean idempotency = false;
        if (StringUtils.isNotEmpty(payRequest.getExtData())) {
            JSONObject jsonObject = JSONObject.parseObject(payRequest.getExtData());
            if (jsonObject.containsKey("idempotency")) {
                idempotency = jsonObject.getBoolean("idempotency");
            }
        } else if (StringUtils.isNotEmpty(payRequest.getBody().getExtData())) {
            JSONObject jsonObject = JSONObject.parseObject(payRequest.getBody().getExtData());
            if (jsonObject.containsKey("idempotency")) {
                idempotency = jsonObject.getBoolean("idempotency");
            }
        }
        if (idempotency) {
            List<LinkPayDetail> payDetailList = payRequest.getBody().getDetails();
            // The first detail whose business number already has a stored record with
            // back_bank_status '1' throws a duplicate exception, which rejects the whole batch.
            for (LinkPayDetail payDetail : payDetailList) {
                QFilter filter = QFilter.of("detail_biz_no=? and back_bank_status='1'", new Object[]{payDetail.getDetailBizNo()});//filter 是过滤条件
                boolean flag = QueryServiceHelper.exists("aqap_bd_linkpaymentinfo", filter.toArray());
                if (flag) {
                    throw EBExceiptionUtil.duplicateException(String.format(
                            ResManager.loadKDString("联动支付请求疑似重复被拦截，已存在付款完成或在途的业务号[%s]", "LinkPayMethod_15", "ebg-aqap-business", new Object[0]),
                            payDetail.getDetailBizNo()));
                }
            }
        }
    }

    /**
     * Each step's first payment is initialized with its detail's currency. The whole list is then
     * written through one transactional service call.
     */
    private void linkPayStepInfosInsert2DB(List<LinkPayStepInfo> filteredLinkPayInfos) {
        LinkPaymentInfoService linkPaymentInfoService = LinkPaymentInfoService.getInstance();
        for (LinkPayStepInfo info : filteredLinkPayInfos) {
            PaymentInfo stepOnePayment = info.getStepOnePayment();
            LinkPaymentInfo linkPaymentInfo = info.getLinkPayDetails().get(0);
            //初始化LinkPayStepInfo的信息
            LinkPayUtils.initLinkPaymentInfo(stepOnePayment, linkPaymentInfo.getCurrency());
        }
        linkPaymentInfoService.linkpayWithTransaction(filteredLinkPayInfos);
    }

    /**
     * appendData changes the given PaymentInfo in place; a blank implementation class name throws
     * a service exception naming the bank version and the missing function.
     */
    private void checkImplement(IPretreat iPretreat, String bankVersionId, PaymentInfo paymentInfo, String funcDesc) {
        iPretreat.appendData(paymentInfo);
        if (StringUtils.isBlank(paymentInfo.getImplClassName())) {//如果没有找到实现类
            throw EBExceiptionUtil.serviceException(String.format(
                    ResManager.loadKDString("银行版本[%s]", "LinkPayMethod_16", "ebg-aqap-business", new Object[0]), bankVersionId) + String.format(
                    ResManager.loadKDString("缺少[%s]功能实现，联动支付无法进行", "LinkPayMethod_17", "ebg-aqap-business", new Object[0]),
                    funcDesc));
        } else {
            logger.info("检查通过");
        }
    }


    @Override
    public boolean needCheckAccNo() {
        return true;
    }

    /**
     * Names this service by the LINK_PAY constant's enum name.
     */
    @Override
    public String bizName() {
        return BizName.LINK_PAY.name();
    }


}
