/*
 * Accepts a client's month-end balance reconciliation feedback for a batch of accounts in one
 * currency and queues it for asynchronous submission. executeClientRequest validates the month,
 * currency and account list, loads the stored details for that month, and sorts each detail into
 * an error result or a record to process. A ten-minute cache entry per account, currency and month
 * stops the same account being processed twice meanwhile. Records to process are marked packaged,
 * saved in a new transaction, grouped by bank login id and handed to ReconciliationUtil.async. The
 * two mappingCurrency overloads convert currency codes to ISO on the way in and back to business
 * codes on the way out.
 */
package kd.ebg.aqap.business.balancereconciliation;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.util.CollectionUtils;
import kd.ebg.aqap.business.balancereconciliation.utils.BalanceReconciliationState;
import kd.ebg.aqap.business.balancereconciliation.utils.ReconciliationBusinessUtil;
import kd.ebg.aqap.business.balancereconciliation.utils.ReconciliationCommonUtil;
import kd.ebg.aqap.business.balancereconciliation.utils.ReconciliationUtil;
import kd.ebg.aqap.business.payment.utils.AccessUtils;
import kd.ebg.aqap.common.entity.biz.balancereconciliation.BalanceReconciliation;
import kd.ebg.aqap.common.entity.biz.balancereconciliation.BalanceReconciliationRequest;
import kd.ebg.aqap.common.entity.biz.balancereconciliation.BalanceReconciliationResponse;
import kd.ebg.aqap.common.entity.biz.balancereconciliation.BalanceReconciliationResponseBody;
import kd.ebg.aqap.common.model.BalanceReconciliationDetail;
import kd.ebg.aqap.common.model.repository.BalanceReconciliationDetailRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.cache.CosmicCache;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.biz.EBServiceMethod;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.repository.currency.MappingCurrencyRepository;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * @description: 反馈日终对账余额接口
 **/
public class BalanceReconciliationMethod implements EBServiceMethod<BalanceReconciliationRequest, BalanceReconciliationResponse> {
    private EBGLogger logger = EBGLogger.getInstance().getLogger(BalanceReconciliationMethod.class);

    private BalanceReconciliationDetailRepository balanceDetailRepository;

    /**
     * The repository is fetched once per instance here, so every call on this instance shares it.
     */
    public BalanceReconciliationMethod() {
        this.balanceDetailRepository = SpringContextUtil.getBean(BalanceReconciliationDetailRepository.class);
    }

    @Override
    public BalanceReconciliationRequest mappingCurrency(BalanceReconciliationRequest request) {
        // The request is changed in place and the same object is returned.
        String currency = request.getBody().getCurrency();
        currency = MappingCurrencyRepository.getInstance().getISOMappingCurrency(currency);//映射币别
        request.getBody().setCurrency(currency);
        return request;
    }

    @Override
    public BalanceReconciliationResponse mappingCurrency(BalanceReconciliationResponse response) {
        // A null body or an empty list leaves the response untouched.
        if (response.getBody() != null) {
            List<BalanceReconciliation> list = response.getBody().getBalanceReconciliations();
            // One map is passed to every getBizMappingCurrency call made for this response.
            Map<String, String> currencyMap = new HashMap<>(16);
            if (CollectionUtil.isNotEmpty(list)) {
                list.stream().forEach(item -> {
                    String currency = MappingCurrencyRepository.getInstance().
                            getBizMappingCurrency(item.getCurrency(), currencyMap);//映射币别
                    item.setCurrency(currency);
                });
            }
        }
        return response;
    }

    @Override
    public BalanceReconciliationResponse executeClientRequest(BalanceReconciliationRequest request, EBContext ebContext) {
        //是否有权限，如果没有权限，直接报错
        AccessUtils.checkQueryAllowed(ebContext);

        // 日期格式检查
        String monthStr = request.getBody().getMonth();
        // The parsed LocalDate is used for the repository query, while the raw monthStr is used in
        // messages and cache keys.
        LocalDate month = ReconciliationCommonUtil.checkMonth(monthStr);

        List<BalanceReconciliation> balanceReconciliations = new ArrayList<>(16);

        String checkStatus = request.getBody().getCheckStatus();

        //日对账状态未传，默认为Y
        if (StringUtils.isEmpty(checkStatus)) {
            // An empty or missing checkStatus becomes "Y"; this value is written into every
            // processed detail and its result entry.
            checkStatus = "Y";
        }

        String currency = request.getBody().getCurrency();

        if (StringUtils.isEmpty(currency)) {
            throw EBExceiptionUtil.preCheckException(ResManager.loadKDString("币别不允许为空", "BalanceReconciliationMethod_0", "ebg-aqap-business", new Object[0]));
        }

        List<String> accNos = request.getBody().getAccNos();
        if (CollectionUtils.isEmpty(accNos)) {
            throw EBExceiptionUtil.preCheckException(ResManager.loadKDString("账号列表不允许为空", "BalanceReconciliationMethod_1", "ebg-aqap-business", new Object[0]));
        }

        // The limit is inclusive: 1000 accounts pass, 1001 are rejected before any lookup.
        if (accNos.size() > 1000) {
            throw EBExceiptionUtil.preCheckException(ResManager.loadKDString("账号笔数不能超过1000", "BalanceReconciliationMethod_2", "ebg-aqap-business", new Object[0]));
        }
        // 检查请求中的账号
        ReconciliationCommonUtil.checkBankAcnts(accNos, balanceReconciliations, currency, monthStr);
        //查询账号在该月份的余额对账明细
        List<BalanceReconciliationDetail> details = balanceDetailRepository.findByCurrencyAndMonthAndAccNos(currency, month, accNos);
        // If no account has a stored detail for the month, the whole request fails here. Any
        // entries checkBankAcnts already put into balanceReconciliations are then not returned.
        if (CollectionUtils.isEmpty(details)) {
            throw EBExceiptionUtil.preCheckException(String.format(ResManager.loadKDString("账号列表在%s无可反馈的余额对账单记录",
                    "BalanceReconciliationMethod_3", "ebg-aqap-business", new Object[0]), monthStr));
        }
        // Only records collected here are saved and sent on for asynchronous submission; the rest
        // yield error entries only.
        List<BalanceReconciliationDetail> handleDetails = new ArrayList<>(1);
        // 给不需要继续处理的记录，给出相应的反馈提示，并且直接返回
        for (BalanceReconciliationDetail detail : details) {
            // Stays empty only for a record that took the lock; any other outcome sets a message,
            // which below turns into an error entry and removes the account from accNos.
            String error = "";
            String accNo = detail.getAccNo();
            // 已打包或已提交的记录不允许重复反馈
            if (BalanceReconciliationState.PACKAGED.getId() == detail.getStatusId() ||
                    BalanceReconciliationState.SUBMITED.getId() == detail.getStatusId()) {
                // Records already packaged or submitted are refused; the status name in the
                // message is looked up from the stored id.
                String statusName = BalanceReconciliationState.getEnumById(detail.getStatusId()).getCnName();
                error = String.format(ResManager.loadKDString("账号%1$s在%2$s已反馈，当前状态为%3$s，请勿重复反馈",
                        "BalanceReconciliationMethod_4", "ebg-aqap-business", new Object[0]),
                        accNo, monthStr, statusName);
                logger.info("检查到账号{}在{}已反馈，当前状态为{}，返回error", accNo, monthStr, statusName);
            } else if (BalanceReconciliationState.SUCCESS.getId() == detail.getStatusId()) {
                // A completed feedback is final and cannot be resent.
                error = String.format(ResManager.loadKDString("账号%1$s在%2$s已反馈完成，请勿重复反馈",
                        "BalanceReconciliationMethod_5", "ebg-aqap-business", new Object[0]),
                        accNo, monthStr);
                logger.info("检查到账号{}在{}已反馈反馈完成，返回error", accNo, monthStr);
            } else if (BalanceReconciliationState.OTHER.getId() == detail.getStatusId()) {
                // Feedback already given through another channel is also refused.
                error = String.format(ResManager.loadKDString("账号%1$s在%2$s已通过其他途径反馈，请勿重复反馈",
                        "BalanceReconciliationMethod_6", "ebg-aqap-business", new Object[0]),
                        accNo, monthStr);
                logger.info("检查到账号{}在{}已通过其他途径反馈，返回error", accNo, monthStr);
            } else {
                // 10分钟内不允许重复操作
                String key = ReconciliationUtil.getCacheKey(accNo, currency, monthStr);
                // The current time is stored as the cache value so that a later refused attempt
                // can log when the lock was taken.
                String timeStr = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS"));
                // 缓存中无key，则加入10分钟失效的缓存；已有key则正在处理中
                if (StringUtils.isNotEmpty(CosmicCache.putIfAbsentWithExpire(key, timeStr, 10, TimeUnit.MINUTES))) {
                    // putIfAbsentWithExpire returns a non-empty value when the key already
                    // existed. For example, a request at 10:00 stores the key, a repeat at 10:05
                    // finds it and gets this error, and a request after 10:10 finds it expired and
                    // proceeds.
                    error = String.format(ResManager.loadKDString("账号%1$s在%2$s正在处理中，请勿频繁操作",
                            "BalanceReconciliationMethod_7", "ebg-aqap-business", new Object[0]),
                            accNo, monthStr);
                    logger.info("检查到账号{}在{}正在处理中（上次处理时间为：{}），为避免重复执行，跳过本次操作，返回error", accNo, monthStr, CosmicCache.get(key));
                } else {
                    // 标记处理状态
                    detail.setHandleStatus("1");
                    // 记录最近一次的日对账状态
                    detail.setCheckStatus(checkStatus);
                    // The detail is changed in memory here; nothing is written until
                    // saveBalanceReconciliationDetails runs after the loop.
                    handleDetails.add(detail);
                    // 在账号列表中移除
                    accNos.remove(accNo);
                    // The request's own accNos list shrinks as accounts are handled, so whatever
                    // remains after the loop has no matching stored detail.
                    BalanceReconciliation balanceReconciliation = buildBalanceReconciliationPackaged(accNo,
                            currency, monthStr, detail.getBalance(), checkStatus);
                    balanceReconciliations.add(balanceReconciliation);
                    // 反馈前置处理 1、状态为空，新增反馈 2、状态不为空，继续反馈，更新反馈次数，并且重置查询次数，清空状态描述
                    if (StringUtils.isEmpty(detail.getStatus())) {
                        // An empty status means this account has never been fed back for the
                        // month, so the feedback count starts at 1.
                        detail.setHandleNum(1);
                        logger.info("检查到账号{}在{}暂未反馈过，本次新增反馈", accNo, monthStr);
                    } else {
                        // 本次重新发起反馈预处理：修改反馈次数、查询次数，清空状态描述
                        detail.setHandleNum(detail.getHandleNum() + 1);
                        // On a resend the feedback count grows by one (for example 2 becomes 3),
                        // the query count restarts at 0 and the previous bank message is cleared.
                        detail.setQueryNum(0);
                        detail.setBankStatusMsg("");
                        String statusName = BalanceReconciliationState.getEnumById(detail.getStatusId()).getCnName();
                        logger.info("检查到账号{}在{}的状态为{}，本次重新反馈", accNo, monthStr, statusName);
                    }
                    // 状态更新为打包中
                    ReconciliationBusinessUtil.updateBalanceReconciliationState(detail, BalanceReconciliationState.PACKAGED);
                }
            }
            // 是否需要继续下面的处理
            if (StringUtils.isNotEmpty(error)) {
                // Refused accounts get an error entry and leave accNos so that they are not
                // reported again as missing.
                balanceReconciliations.add(ReconciliationCommonUtil.getBalanceReconciliation(accNo, currency, monthStr, error));
                accNos.remove(accNo);
            }
        }
        //  传入的账号在cosmic中不存在余额对账详情的情况
        if (CollectionUtils.isNotEmpty(accNos)) {
            // These accounts were requested but had no stored detail for the month.
            for (String accNo : accNos) {
                String error = String.format(ResManager.loadKDString("账号%1$s在%2$s无可反馈的余额对账单记录",
                        "BalanceReconciliationMethod_8", "ebg-aqap-business", new Object[0]), accNo, monthStr);
                balanceReconciliations.add(ReconciliationCommonUtil.getBalanceReconciliation(accNo, currency, monthStr, error));
                logger.info("检测到账号{}在{}无可反馈的余额对账单记录，返回error", accNo, monthStr);
            }
        }
        //保存详情到数据库
        saveBalanceReconciliationDetails(handleDetails);
        // Grouping and the async hand-off happen only after the save returns; if the save throws,
        // no task is started.
        Map<String, List<BalanceReconciliationDetail>> groupMap = ReconciliationCommonUtil
                .groupByBankLoginId(handleDetails);
        //开始异步处理反馈任务
        new ReconciliationUtil().async(groupMap);

        BalanceReconciliationResponseBody body = new BalanceReconciliationResponseBody();
        body.setBalanceReconciliations(balanceReconciliations);

        return new BalanceReconciliationResponse(body);
    }

    /**
     * Writes all processed details in a new transaction. If the write or the close fails, it drops
     * the cache locks so the accounts can be retried at once instead of after ten minutes, then
     * rethrows as a service exception.
     */
    private void saveBalanceReconciliationDetails(List<BalanceReconciliationDetail>
                                                          saveList) {
        // An empty list opens no transaction.
        if (CollectionUtils.isNotEmpty(saveList)) {
            TXHandle h = TX.requiresNew();
            try {
                this.balanceDetailRepository.updateAll(saveList);
            } catch (Exception ex) {
                // The rollback is requested before the locks are deleted and the exception is
                // raised; the finally block still closes the handle.
                h.markRollback();
                // 保存数据库失败，删除对应的缓存键值
                removeLockKey(saveList);
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("反馈记录写入数据库出现异常", "BalanceReconciliationMethod_9", "ebg-aqap-business", new Object[0]), ex);
            } finally {
                try {
                    h.close();
                } catch (Throwable e) {
                    // Close can fail even after a successful update, so the locks are released
                    // here too.
                    removeLockKey(saveList);
                    throw EBExceiptionUtil.serviceException(ResManager.loadKDString("反馈记录写入数据库出现异常", "BalanceReconciliationMethod_9", "ebg-aqap-business", new Object[0]), e);
                }
            }
        }
    }

    private void removeLockKey(List<BalanceReconciliationDetail> details) {
        if (CollectionUtils.isNotEmpty(details)) {
            // The month part of every key comes from the first detail's syncDate formatted as
            // yyyyMM, while the account and currency come from each detail.
            String monthStr = LocalDateUtil.formatDate(details.get(0).getSyncDate(), "yyyyMM");
            for (BalanceReconciliationDetail detail : details) {
                String key = ReconciliationUtil.getCacheKey(detail.getAccNo(), detail.getCurrency(), monthStr);
                // 删除之前保存的锁
                CosmicCache.delete(key);
            }
        }
    }

    /**
     * Builds the entry returned for an account that was accepted. The message is blank, the
     * balance is the stored one, the status is PACKAGED with its names, and handleStatus is 1,
     * matching the "1" set on the detail.
     */
    private BalanceReconciliation buildBalanceReconciliationPackaged(String accNo, String currency, String monthStr, String balance, String checkStatus) {
        BalanceReconciliation balanceReconciliation = ReconciliationCommonUtil.getBalanceReconciliation(accNo, currency, monthStr, "");
        balanceReconciliation.setBalance(balance);
        balanceReconciliation.setBankStatus("");
        balanceReconciliation.setBankStatusMsg("");
        balanceReconciliation.setCheckStatus(checkStatus);
        balanceReconciliation.setHandleStatus(1);
        balanceReconciliation.setStatus(BalanceReconciliationState.PACKAGED.getEnName());
        balanceReconciliation.setStatusName(BalanceReconciliationState.PACKAGED.getCnName());
        return balanceReconciliation;
    }

    /**
     * Returns true, unlike the two agreement methods, which return false.
     */
    public boolean needCheckAccNo() {
        return true;
    }

    public String bizName() {
        return "balanceReconciliation";
    }

}
