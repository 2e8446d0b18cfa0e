/*
 * Answers balance-reconciliation statement queries by returning what is already stored and handing
 * the months still needed to StatementUtil for bank queries. executeClientRequest drives the flow.
 * checkMonth validates the range, and checkBankAcnts drops unknown accounts from the request list
 * and adds error entries for them. Stored details are then converted by transBalanceStatements,
 * and getSyncPeriods splits the months not to be skipped into runs no longer than the bank's month
 * span. The runs are grouped by bank login before being passed on. The two mappingCurrency
 * overloads turn the request currency into ISO form and the response currencies back into business
 * codes.
 */
package kd.ebg.aqap.business.balancereconciliation;

import com.google.common.collect.Maps;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.util.CollectionUtils;
import kd.ebg.aqap.business.balancereconciliation.atomic.IBalanceStatement;
import kd.ebg.aqap.business.balancereconciliation.utils.MonthUtil;
import kd.ebg.aqap.business.balancereconciliation.utils.ReconciliationSyncPeriod;
import kd.ebg.aqap.business.balancereconciliation.utils.StatementUtil;
import kd.ebg.aqap.business.payment.utils.AccessUtils;
import kd.ebg.aqap.common.entity.biz.balancereconciliation.BalanceStatement;
import kd.ebg.aqap.common.entity.biz.balancereconciliation.BalanceStatementRequest;
import kd.ebg.aqap.common.entity.biz.balancereconciliation.BalanceStatementResponse;
import kd.ebg.aqap.common.entity.biz.balancereconciliation.BalanceStatementResponseBody;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.model.BalanceReconciliationDetail;
import kd.ebg.aqap.common.model.BalanceReconciliationRecord;
import kd.ebg.aqap.common.model.repository.BalanceReconciliationDetailRepository;
import kd.ebg.aqap.common.model.repository.BalanceReconciliationRecordRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.biz.EBServiceMethod;
import kd.ebg.egf.common.framework.service.acnt.BankAcntService;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.repository.currency.MappingCurrencyRepository;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Service method for the "balanceStatement" business; the response holds only statements built
 * from stored details plus error entries, not the results of the bank queries it starts.
 */
public class BalanceStatementMethod implements EBServiceMethod<BalanceStatementRequest, BalanceStatementResponse> {
    private EBGLogger logger = EBGLogger.getInstance().getLogger(BalanceStatementMethod.class);
    /**
     * Both repositories are looked up from the Spring context once, when the instance is created.
     */
    private BalanceReconciliationRecordRepository balanceRecordRepository = SpringContextUtil.getBean(BalanceReconciliationRecordRepository.class);
    private BalanceReconciliationDetailRepository balanceDetailRepository = SpringContextUtil.getBean(BalanceReconciliationDetailRepository.class);

    @Override
    public BalanceStatementRequest mappingCurrency(BalanceStatementRequest request) {
        String currency = request.getBody().getCurrency();
        // Converts the caller's currency code to its ISO mapping before any validation or
        // repository query uses it.
        currency = MappingCurrencyRepository.getInstance().getISOMappingCurrency(currency);
        request.getBody().setCurrency(currency);
        return request;
    }

    @Override
    public BalanceStatementResponse mappingCurrency(BalanceStatementResponse response) {
        if (response.getBody() != null) {
            List<BalanceStatement> list = response.getBody().getBalanceStatements();
            // One map is passed to every currency lookup for this response.
            Map<String, String> currencyMap = new HashMap<>(16);
            if (CollectionUtil.isNotEmpty(list)) {
                list.stream().forEach(item ->
                {
                    String currency = MappingCurrencyRepository.getInstance().getBizMappingCurrency(item.getCurrency(), currencyMap);
                    item.setCurrency(currency);
                });
            }
        }
        return response;

    }

    @Override
    public BalanceStatementResponse executeClientRequest(BalanceStatementRequest request, EBContext context) {
        // The access check runs before any validation, so a caller without query rights gets that
        // failure even for a malformed request.
        AccessUtils.checkQueryAllowed(context);
        // Month validation comes first; the parse calls below depend on it having succeeded.
        checkMonth(request);
        List<String> accNos = request.getBody().getAccNos();
        if (CollectionUtils.isEmpty(accNos)) {
            throw EBExceiptionUtil.preCheckException(ResManager.loadKDString("账号列表不允许为空", "BalanceStatementMethod_0", "ebg-aqap-business", new Object[0]));

        }
        // Requests with more than 1000 accounts are rejected; exactly 1000 is allowed.
        if (accNos.size() > 1000) {
            throw EBExceiptionUtil.preCheckException(ResManager.loadKDString("账号笔数不能超过1000", "BalanceStatementMethod_1", "ebg-aqap-business", new Object[0]));

        }

        String currency = request.getBody().getCurrency();
        if (StringUtils.isEmpty(currency)) {
            throw EBExceiptionUtil.preCheckException(ResManager.loadKDString("币别不允许为空", "BalanceStatementMethod_2", "ebg-aqap-business", new Object[0]));
        }
        if (request.getBody().isQueryFromBank()) {
            logger.info("本次请求为强制查询银行");
        }
        List<BalanceStatement> balanceStatements = new ArrayList<>(16);
        LocalDate startMonth = MonthUtil.parserMonth(request.getBody().getStartMonth());
        LocalDate endMonth = MonthUtil.parserMonth(request.getBody().getEndMonth());
        // checkBankAcnts removes unknown accounts from accNos itself, so the repository query and
        // loop below see only maintained accounts. If none remain it throws, which keeps get(0) on
        // the next line from failing.
        List<BankAcnt> acnts = checkBankAcnts(accNos, balanceStatements, currency, startMonth, endMonth);
        // The first known account's bank version selects the bank implementation for the whole
        // request.
        String bankVersionID = acnts.get(0).getBankVersionId();
        context.setBankVersionID(bankVersionID);
        IBalanceStatement statement = BankBundleManager.getInstance().getImpl(context.getBankVersionID(), IBalanceStatement.class, null);
        if (statement == null) {
            throw EBExceiptionUtil.preCheckException(ResManager.loadKDString("当前银行不支持查询待经办余额对账业务", "BalanceStatementMethod_3", "ebg-aqap-business", new Object[0]));
        }
        // A span of 0 is treated as 1 month by getSyncPeriods.
        int monthSpan = statement.getMonthSpan();
        List<BalanceReconciliationDetail> details = balanceDetailRepository.findByCurrencyAndMonthBetweenAndAccNosIn(currency, startMonth, endMonth, accNos);
        Map<String, List<LocalDate>> errorGroupMap = transBalanceStatements(details, balanceStatements, request.getBody().isQueryFromBank());
        Map<String, String> accNoBankLoginMap = getAccNoBankLoginMap(acnts);
        Map<String, List<ReconciliationSyncPeriod>> bankLoginGroupMap = new HashMap<>();
        for (String accNo : accNos) {
            Set<LocalDate> skipLocalDateSet;
            // In forced mode only months already marked handled are skipped, so months with stored
            // but unhandled details are queried again. Otherwise any month with a reconciliation
            // record is skipped.
            if (request.getBody().isQueryFromBank()) {
                skipLocalDateSet = getSkipLocalDateSet(errorGroupMap.get(accNo));
            } else {
                List<BalanceReconciliationRecord> records = balanceRecordRepository.findByAccNoAndCurrencyAndMonthBetween(accNo, currency, startMonth, endMonth);
                skipLocalDateSet = getRecordLocalDateSet(records);
            }
            List<ReconciliationSyncPeriod> syncPeriods = getSyncPeriods(monthSpan, accNo, currency, startMonth, endMonth, skipLocalDateSet);
            // Accounts with nothing left to query add no entry, so a login appears in the map only
            // if it has at least one period.
            if (CollectionUtils.isNotEmpty(syncPeriods)) {
                String bankLoginId = accNoBankLoginMap.get(accNo);
                // Accounts sharing a bank login have their periods appended to one list, so each
                // login gets a single batch.
                if (bankLoginGroupMap.get(bankLoginId) != null) {
                    bankLoginGroupMap.get(bankLoginId).addAll(syncPeriods);
                } else {
                    List<ReconciliationSyncPeriod> periods = new ArrayList<>(1);
                    periods.addAll(syncPeriods);
                    bankLoginGroupMap.put(bankLoginId, periods);
                }
            }
        }
        new StatementUtil().async(bankLoginGroupMap, bankVersionID, currency);
        BalanceStatementResponseBody body = new BalanceStatementResponseBody();
        body.setBalanceStatements(balanceStatements);
        return new BalanceStatementResponse(body);
    }

    /**
     * Maps each account number to its bank login id; if two accounts share a number, the later one
     * wins.
     */
    Map<String, String> getAccNoBankLoginMap(List<BankAcnt> acnts) {
        Map<String, String> map = Maps.newHashMapWithExpectedSize(acnts.size());
        for (BankAcnt bankAcnt : acnts) {
            map.put(bankAcnt.getAccNo(), bankAcnt.getBankLoginId());
        }
        return map;
    }

    // Converts stored details into statements; when querying the bank is forced, already handled months are
    // reported as errors and collected per account so they are not queried again.
    private Map<String, List<LocalDate>> transBalanceStatements(List<BalanceReconciliationDetail> details, List<BalanceStatement> balanceStatements, boolean isQueryFromBank) {
        Map<String, List<LocalDate>> errorGroupMap = new HashMap<>();
        if (CollectionUtils.isNotEmpty(details)) {
            for (BalanceReconciliationDetail detail : details) {
                BalanceStatement balanceStatement = new BalanceStatement();
                balanceStatement.setAccNo(detail.getAccNo());
                balanceStatement.setCurrency(detail.getCurrency());
                // The sync date becomes a six-digit year-month string, the same form used for
                // error entries in getBalanceStatement.
                String monthStr = LocalDateUtil.formatDate(detail.getSyncDate(), "yyyyMM");
                balanceStatement.setMonth(monthStr);
                // The statement is added even when it becomes an error below, so handled months
                // still appear in the response.
                balanceStatements.add(balanceStatement);
                // Handle status "1" marks a month as already handled. Only in forced mode does
                // that turn into an error without balance data; otherwise the stored values are
                // returned as usual.
                if (isQueryFromBank && "1".equals(detail.getHandleStatus())) {
                    if (errorGroupMap.get(detail.getAccNo()) != null) {
                        errorGroupMap.get(detail.getAccNo()).add(detail.getSyncDate());
                    } else {
                        List<LocalDate> localDates = new ArrayList<>(1);
                        localDates.add(detail.getSyncDate());
                        errorGroupMap.put(detail.getAccNo(), localDates);
                    }
                    balanceStatement.setError(String.format(ResManager.loadKDString("账号%1$s在币别%2$s月份%3$s已反馈，不允许强制查询银行", "BalanceStatementMethod_4", "ebg-aqap-business", new Object[0]), detail.getAccNo(), detail.getCurrency(), monthStr));
                    logger.info("检测到账号{}在币别{}月份{}已反馈，此时要求强制查询，返回error", detail.getAccNo(), detail.getCurrency(), monthStr);
                } else {
                    balanceStatement.setBalance(detail.getBalance());
                    // An empty flag becomes 0; a non-numeric flag throws NumberFormatException
                    // from parseInt.
                    balanceStatement.setFlag(StringUtils.isEmpty(detail.getFlag()) ? 0 : Integer.parseInt(detail.getFlag()));
                    balanceStatement.setFilePath(detail.getFilePath());
                    // The handle status must be a numeric string here, or parseInt throws.
                    balanceStatement.setHandleStatus(Integer.parseInt(detail.getHandleStatus()));
                    balanceStatement.setStatementNo(detail.getStatementNo());
                    balanceStatement.setReserved1(detail.getReserved1());
                    balanceStatement.setReserved2(detail.getReserved2());
                    balanceStatement.setReserved3(detail.getReserved3());
                }
            }
        }
        return errorGroupMap;
    }

    /**
     * Uses an explicit Iterator so unknown accounts can be removed from the caller's accNos while
     * looping. For each one it adds a full month-by-month range of error statements to
     * balanceStatements.
     */
    List<BankAcnt> checkBankAcnts(List<String> accNos, List<BalanceStatement> balanceStatements, String currency, LocalDate startMonth, LocalDate endMonth) {
        List<BankAcnt> bankAcnts = new ArrayList<>(1);
        for (Iterator<String> iterator = accNos.iterator(); iterator.hasNext(); ) {
            String accNo = iterator.next();
            // Accounts are looked up by number together with the customer id taken from the
            // current thread's EBContext; only enabled accounts are returned.
            BankAcnt acnt = BankAcntService.getInstance().selectEnableByCustomIDAndAccNo(accNo, EBContext.getContext().getCustomID());
            if (null == acnt) {
                balanceStatements.addAll(getBalanceStatement(accNo, currency, startMonth, endMonth, ResManager.loadKDString("当前账号未在银企云维护或已删除", "BalanceStatementMethod_5", "ebg-aqap-business", new Object[0])));
                logger.info("检查到未维护的银行账号{}，返回error", accNo);
                iterator.remove();
            } else {
                bankAcnts.add(acnt);
            }
        }
        // Throws only when every requested account is unknown; a mix of known and unknown accounts
        // goes on with the known ones.
        if (bankAcnts.isEmpty()) {
            throw EBExceiptionUtil.preCheckException(ResManager.loadKDString("传入的账号列表在银企云里均不存在。", "BalanceStatementMethod_6", "ebg-aqap-business", new Object[0]));
        }
        return bankAcnts;
    }

    /**
     * Builds one error statement per month from startMonth to endMonth inclusive, so a three-month
     * range yields three entries.
     */
    private List<BalanceStatement> getBalanceStatement(String accNo, String currency, LocalDate startMonth, LocalDate endMonth, String error) {
        List<BalanceStatement> result = new ArrayList<>(16);
        LocalDate tempMonth = startMonth;
        // The loop includes endMonth; equal start and end give one entry.
        while (tempMonth.isBefore(endMonth) || tempMonth.isEqual(endMonth)) {
            BalanceStatement balanceStatement = new BalanceStatement();
            balanceStatement.setAccNo(accNo);
            balanceStatement.setCurrency(currency);
            balanceStatement.setMonth(LocalDateUtil.formatDate(tempMonth, "yyyyMM"));
            balanceStatement.setError(error);
            tempMonth = tempMonth.plusMonths(1);
            result.add(balanceStatement);
        }
        return result;
    }

    // Splits the month range into periods of at most monthSpan consecutive months, leaving out skipped months.
    public List<ReconciliationSyncPeriod> getSyncPeriods(int monthSpan, String accNo, String currency, LocalDate startDate, LocalDate endDate, Set<LocalDate> skipLocalDateSet) {
        List<ReconciliationSyncPeriod> result = new ArrayList<>(16);
        // A zero span is raised to 1, so each month becomes its own period instead of none being
        // produced.
        if (monthSpan == 0) {
            monthSpan = 1;
        }
        int bankSize = monthSpan;
        int count = 0;
        LocalDate tempDate = startDate;
        ReconciliationSyncPeriod syncPeriod = new ReconciliationSyncPeriod();
        syncPeriod.setAccNo(accNo);
        syncPeriod.setCurrency(currency);
        // Example with span 2, months M1 to M5 and M3 skipped: M1 opens a period and M2 extends it
        // to M1–M2. M3 resets count, M4 opens a new period and M5 extends it, giving M1–M2 and
        // M4–M5.
        while (tempDate.isBefore(endDate) || tempDate.isEqual(endDate)) {
            if (skipLocalDateSet.contains(tempDate) || count >= bankSize) {
                // A skipped month closes the current run by resetting count, so the next
                // non-skipped month opens a new period.
                if (skipLocalDateSet.contains(tempDate)) {
                    count = 0;
                } else if (count >= bankSize) {
                    syncPeriod = new ReconciliationSyncPeriod();
                    syncPeriod.setAccNo(accNo);
                    syncPeriod.setCurrency(currency);
                    syncPeriod.setStartDate(tempDate);
                    syncPeriod.setEndDate(tempDate);
                    result.add(syncPeriod);
                    count = 1;
                }
            } else {
                // count 0 means no open period, either at the start or right after a skipped
                // month.
                if (count == 0) {
                    syncPeriod = new ReconciliationSyncPeriod();
                    syncPeriod.setAccNo(accNo);
                    syncPeriod.setCurrency(currency);
                    syncPeriod.setStartDate(tempDate);
                    result.add(syncPeriod);
                }
                // Each included month pushes the open period's end date forward.
                syncPeriod.setEndDate(tempDate);
                count++;
            }
            tempDate = tempDate.plusMonths(1);
        }
        return result;
    }

    /**
     * Collects the months of existing reconciliation records, which count as already queried and
     * are skipped in non-forced mode.
     */
    Set<LocalDate> getRecordLocalDateSet(List<BalanceReconciliationRecord> records) {
        Set<LocalDate> result = new HashSet<>(1);
        if (CollectionUtils.isNotEmpty(records)) {
            for (BalanceReconciliationRecord record : records) {
                result.add(record.getSyncDate());
                logger.info("检查到账号{}币别{}日期{}已经查询过银行，本次不在查询", record.getAccNo(), record.getCurrency(), LocalDateUtil.formatDate(record.getSyncDate(), "yyyyMM"));
            }
        }
        return result;

    }

    /**
     * Turns the handled months of one account into a set; a null or empty list gives an empty set,
     * so nothing is skipped.
     */
    Set<LocalDate> getSkipLocalDateSet(List<LocalDate> dates) {
        Set<LocalDate> result = new HashSet<>(1);
        if (CollectionUtils.isNotEmpty(dates)) {
            for (LocalDate date : dates) {
                result.add(date);
            }
        }
        return result;

    }

    /**
     * Rejects the request unless both months are present and parseable, start is not after end,
     * end is before the current month and the range spans at most 12 months.
     */
    void checkMonth(BalanceStatementRequest request) {
        String startMonth = request.getBody().getStartMonth();
        String endMonth = request.getBody().getEndMonth();
        if (StringUtils.isEmpty(startMonth)) {
            throw EBExceiptionUtil.preCheckException(ResManager.loadKDString("开始月份不能为空", "BalanceStatementMethod_7", "ebg-aqap-business", new Object[0]));
        }
        if (StringUtils.isEmpty(endMonth)) {
            throw EBExceiptionUtil.preCheckException(ResManager.loadKDString("结束月份不能为空", "BalanceStatementMethod_8", "ebg-aqap-business", new Object[0]));
        }

        LocalDate startLocalDate;
        try {
            startLocalDate = MonthUtil.parserMonth(startMonth);
        } catch (Exception ex) {
            throw EBExceiptionUtil.preCheckException(ResManager.loadKDString("开始月份格式不正确", "BalanceStatementMethod_9", "ebg-aqap-business", new Object[0]));
        }
        LocalDate endLocalDate;
        try {
            endLocalDate = MonthUtil.parserMonth(endMonth);
        } catch (Exception ex) {
            throw EBExceiptionUtil.preCheckException(ResManager.loadKDString("结束月份格式不正确", "BalanceStatementMethod_10", "ebg-aqap-business", new Object[0]));
        }
        if (startLocalDate.isAfter(endLocalDate)) {
            throw EBExceiptionUtil.preCheckException(ResManager.loadKDString("开始月份不能大于结束月份", "BalanceStatementMethod_11", "ebg-aqap-business", new Object[0]));
        }
        // Compares at month level, so any end month equal to or after the current month fails.
        if (!YearMonth.from(endLocalDate).isBefore(YearMonth.now())) {
            throw EBExceiptionUtil.preCheckException(ResManager.loadKDString("结束月份必须小于当前月份", "BalanceStatementMethod_12", "ebg-aqap-business", new Object[0]));
        }
        // Start plus 12 months must be after end, so twelve months inclusive pass (M1 to M12) and
        // thirteen fail (M1 to M13).
        if (!startLocalDate.plusMonths(12).isAfter(endLocalDate)) {
            throw EBExceiptionUtil.preCheckException(ResManager.loadKDString("月份跨度不能大于12", "BalanceStatementMethod_13", "ebg-aqap-business", new Object[0]));
        }


    }

    /**
     * Always true: this business always asks for account numbers to be checked.
     */
    public boolean needCheckAccNo() {
        return true;
    }

    /**
     * Fixed business identifier of this service method.
     */
    public String bizName() {
        return "balanceStatement";
    }
}
