/*
 * Answers a query for balance-reconciliation results by month, currency and account list. It
 * validates the request, loads the stored detail records and returns one entry per requested
 * account. While building entries it marks long-stuck packaged records as failed and collects
 * submitted or unknown records. Those records go to QueryReconciliationUtil.async only when the
 * account's bank version supplies an IQueryBalanceReconciliation implementation. Every returned
 * entry is built before that call, so the response shows the database state read during this
 * request. The two mappingCurrency overloads convert currency to ISO codes on the way in and back
 * to business codes on the way out.
 */
package kd.ebg.aqap.business.balancereconciliation;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.util.CollectionUtils;
import kd.ebg.aqap.business.balancereconciliation.atomic.IQueryBalanceReconciliation;
import kd.ebg.aqap.business.balancereconciliation.utils.BalanceReconciliationState;
import kd.ebg.aqap.business.balancereconciliation.utils.QueryReconciliationUtil;
import kd.ebg.aqap.business.balancereconciliation.utils.ReconciliationBusinessUtil;
import kd.ebg.aqap.business.balancereconciliation.utils.ReconciliationCommonUtil;
import kd.ebg.aqap.business.payment.utils.AccessUtils;
import kd.ebg.aqap.common.entity.biz.balancereconciliation.BalanceReconciliation;
import kd.ebg.aqap.common.entity.biz.balancereconciliation.QueryBalanceReconciliationRequest;
import kd.ebg.aqap.common.entity.biz.balancereconciliation.QueryBalanceReconciliationResponse;
import kd.ebg.aqap.common.entity.biz.balancereconciliation.QueryBalanceReconciliationResponseBody;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.model.BalanceReconciliationDetail;
import kd.ebg.aqap.common.model.repository.BalanceReconciliationDetailRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.biz.EBServiceMethod;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.repository.currency.MappingCurrencyRepository;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

public class QueryBalanceReconciliationMethod implements EBServiceMethod<QueryBalanceReconciliationRequest, QueryBalanceReconciliationResponse> {

    private EBGLogger logger = EBGLogger.getInstance().getLogger(QueryBalanceReconciliationMethod.class);

    /**
     * Fetched from the Spring context when the instance is created, so the bean must exist before
     * this class is instantiated.
     */
    private BalanceReconciliationDetailRepository balanceDetailRepository = SpringContextUtil.getBean(BalanceReconciliationDetailRepository.class);

    /**
     * Cap on bank-sync attempts per record: a queryNum of 199 is still queued, while 200 or more
     * is never sent to the bank again.
     */
    private static int maxQueryNum = 200;


    /**
     * @param request 请求报文
     */
    @Override
    public QueryBalanceReconciliationRequest mappingCurrency(final QueryBalanceReconciliationRequest request) {
        String currency = request.getBody().getCurrency();
        // The repository lookup below filters on this mapped ISO code, so it must match what the
        // detail records store.
        currency = MappingCurrencyRepository.getInstance().getISOMappingCurrency(currency);

        request.getBody().setCurrency(currency);
        return request;
    }


    /**
     * @param response 响应报文
     */
    @Override
    public QueryBalanceReconciliationResponse mappingCurrency(final QueryBalanceReconciliationResponse response) {

        if (response.getBody() != null) {
            List<BalanceReconciliation> list = response.getBody().getBalanceReconciliations();
            // The same map is passed to every lookup for this response's items.
            Map<String, String> currencyMap = new HashMap<String, String>(16);
            if (CollectionUtil.isNotEmpty(list)) {
                list.stream().forEach(item -> {
                    String currency = MappingCurrencyRepository.getInstance().getBizMappingCurrency(item.getCurrency(),
                            currencyMap);
                    item.setCurrency(currency);
                });
            }
        }
        return response;
    }

    @Override
    public QueryBalanceReconciliationResponse executeClientRequest(QueryBalanceReconciliationRequest request,
                                                                   EBContext context) {

        // Access is checked before any input validation, so unauthorised callers get no validation
        // feedback.
        AccessUtils.checkQueryAllowed(context);

        String monthStr = request.getBody().getMonth();
        // The parsed date drives the repository lookup, and the raw string is kept for messages
        // and result entries.
        LocalDate month = ReconciliationCommonUtil.checkMonth(monthStr);
        List<BalanceReconciliation> balanceReconciliations = new ArrayList<>(16);
        String currency = request.getBody().getCurrency();
        if (StringUtils.isEmpty(currency)) {
            throw EBExceiptionUtil.preCheckException(ResManager.loadKDString(
                   "币别不允许为空",
                   "QueryBalanceReconciliationMethod_0", "ebg-aqap-business",
                   new Object[0]));
        }
        List<String> accNos = request.getBody().getAccNos();
        if (CollectionUtils.isEmpty(accNos)) {
            throw EBExceiptionUtil.preCheckException(ResManager.loadKDString(
                   "账号列表不允许为空",
                   "QueryBalanceReconciliationMethod_1", "ebg-aqap-business",
                   new Object[0]));
        }
        // Hard limit on accounts per request: 1000 passes and 1001 is rejected.
        if (accNos.size() > 1000) {
            throw EBExceiptionUtil.preCheckException(ResManager.loadKDString(
                   "账号笔数不能超过1000",
                   "QueryBalanceReconciliationMethod_2", "ebg-aqap-business",
                   new Object[0]));
        }
        // The result list is passed in before any records are read, and the returned accounts are
        // used later only to choose the bank version.
        List<BankAcnt> bankAcnts = ReconciliationCommonUtil.checkBankAcnts(accNos, balanceReconciliations, currency, monthStr);

        List<BalanceReconciliationDetail> details = balanceDetailRepository.findByCurrencyAndMonthAndAccNos(currency, month, accNos);
        // With no records at all the whole request fails, rather than producing one error entry
        // per account.
        if (CollectionUtils.isEmpty(details)) {
            throw EBExceiptionUtil.preCheckException(String.format(ResManager.loadKDString(
                   "账号列表在%s无可反馈的余额对账单记录",
                   "QueryBalanceReconciliationMethod_3", "ebg-aqap-business",
                   new Object[0]), monthStr));
        }
        List<BalanceReconciliationDetail> queryDetails = new ArrayList<>(1);
        for (BalanceReconciliationDetail detail : details) {
            String accNo = detail.getAccNo();
            // Removes the account from the request's own list, so the accounts left after the loop
            // are those with no record. If an account number is listed twice, only one copy is
            // removed, and the other also gets a no-record error.
            accNos.remove(accNo);
            // An unhandled record gets an error entry and skips both the bank sync and
            // buildBalanceReconciliation.
            if ("0".equals(detail.getHandleStatus())) {
                String error = String.format(ResManager.loadKDString(
                       "账号%1$s在%2$s未反馈，无法同步反馈状态",
                       "QueryBalanceReconciliationMethod_4", "ebg-aqap-business",
                       new Object[0]), accNo, monthStr);
                logger.info("检查到账号{}在{}未反馈，无法同步反馈状态，返回error",
                        accNo, monthStr);
                balanceReconciliations.add(ReconciliationCommonUtil.getBalanceReconciliation(accNo,
                        currency, monthStr, error));
                continue;
            }
            // Submitted and unknown records are queued for sync unless capped, and either way the
            // loop still adds their current database values to the response.
            if (BalanceReconciliationState.SUBMITED.getId() == detail.getStatusId()
                    || BalanceReconciliationState.UNKNOWN.getId() == detail.getStatusId()) {
                String statusName = BalanceReconciliationState.getEnumById(detail.getStatusId()).getCnName();
                if (detail.getQueryNum() >= maxQueryNum) {
                    logger.info("检查到账号{}在{}状态为{}，但大于最大同步次数{}，不再请求银行",
                            accNo, monthStr, statusName, maxQueryNum);
                } else {
                    logger.info("检查到账号{}在{}状态为{}，需请求银行同步反馈状态",
                            accNo, monthStr, statusName);
                    queryDetails.add(detail);
                }
            } else if (BalanceReconciliationState.PACKAGED.getId() == detail.getStatusId()
                    && detail.getUpdateTime().plusMinutes(20).isBefore(LocalDateTime.now())) {
                // packaged records not updated for over 20 minutes are marked as failed
                logger.info("检查到账号{}在{}状态为{}，但处理时间超过20分钟，置为反馈异常状态",
                        accNo, monthStr, BalanceReconciliationState.PACKAGED.getCnName());
                // The state is set and saved at once. For example, a record updated at 10:00 is
                // failed by a call at 10:21, while a call at 10:19 leaves it packaged.
                ReconciliationBusinessUtil.setBalanceReconciliationState(detail,
                        BalanceReconciliationState.FAIL,
                        "",
                        ResManager.loadKDString("提交银行超时",
                                 "QueryBalanceReconciliationMethod_6",
                                 "ebg-aqap-business", new Object[0]));
                balanceDetailRepository.updateAll(Collections.singletonList(detail));
            }
            // Built after any FAIL update above, so a timed-out packaged record is reported as
            // failed in this same response.
            BalanceReconciliation balanceReconciliation = buildBalanceReconciliation(detail);
            balanceReconciliations.add(balanceReconciliation);
        }
        if (CollectionUtils.isNotEmpty(accNos)) {
            // These are accounts whose number matched no detail record for the month and currency.
            for (String accNo : accNos) {
                String error = String.format(ResManager.loadKDString(
                       "账号%1$s在%2$s无余额对账单记录",
                       "QueryBalanceReconciliationMethod_5", "ebg-aqap-business",
                       new Object[0]), accNo, monthStr);
                balanceReconciliations.add(ReconciliationCommonUtil.getBalanceReconciliation(accNo,
                        currency, monthStr, error));
                logger.info("检测到账号{}在{}无余额对账单记录，返回error",
                        accNo, monthStr);
            }
        }
        // Only the first account's bank version decides whether any queued detail is sent for
        // syncing.
        boolean existsQueryMethod = existsQueryMethod(bankAcnts.get(0).getBankVersionId());
        if(existsQueryMethod) {
        	// The details are grouped by bank login ID so each group can be synced separately. An
        	// empty queue still produces a call with an empty grouping.
        	Map<String, List<BalanceReconciliationDetail>> groupMap = ReconciliationCommonUtil.groupByBankLoginId(queryDetails);
            new QueryReconciliationUtil().async(groupMap);
        }else {
        	logger.info("检测到银行版本{}在不存在同步余额对账状态方法，不做查询银行操作，直接返回数据库记录",bankAcnts.get(0).getBankVersionId());
        }

        QueryBalanceReconciliationResponseBody body = new QueryBalanceReconciliationResponseBody();
        body.setBalanceReconciliations(balanceReconciliations);
        return new QueryBalanceReconciliationResponse(body);
    }

    /**
     * Returns true only when the bank bundle yields a non-null implementation. A null result or
     * any exception during lookup is treated as no sync method.
     */
    private boolean existsQueryMethod(String bankVersionID) {
        boolean existsQueryMethod = true;
        try{
        	IQueryBalanceReconciliation reconciliation =
                    BankBundleManager.getInstance().getImpl(bankVersionID, IQueryBalanceReconciliation.class, null);
            if(reconciliation == null) {
            	existsQueryMethod = false;
            }
        }catch (Exception ex) {
        	existsQueryMethod = false;
		}
		return existsQueryMethod;
	}

	/**
	 * Copies the stored fields into the response model. handleStatus is parsed with
	 * Integer.parseInt, so a non-numeric stored value throws NumberFormatException.
	 */
	private BalanceReconciliation buildBalanceReconciliation(BalanceReconciliationDetail detail) {
        BalanceReconciliation balanceReconciliation = new BalanceReconciliation();
        balanceReconciliation.setAccNo(detail.getAccNo());
        balanceReconciliation.setMonth(detail.getMonth());
        balanceReconciliation.setBalance(detail.getBalance());
        balanceReconciliation.setBankStatus(detail.getBankStatus());
        balanceReconciliation.setBankStatusMsg(detail.getBankStatusMsg());
        balanceReconciliation.setCheckStatus(detail.getCheckStatus());
        balanceReconciliation.setHandleStatus(Integer.parseInt(detail.getHandleStatus()));
        balanceReconciliation.setStatus(detail.getStatus());
        balanceReconciliation.setStatusName(detail.getStatusName());
        return balanceReconciliation;
    }

    /**
     * Always returns true for this method.
     */
    public boolean needCheckAccNo() {
        return true;
    }

    public String bizName() {
        // Fixed business name returned for this method.
        return "queryBalanceStatement";
    }
}
