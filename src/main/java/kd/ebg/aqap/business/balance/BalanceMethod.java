/*
 * Serves a batch balance query. It resolves each requested account number to an enabled bank
 * account, holds a bank access handle while it calls the bank implementation chosen by the
 * sub-business type, and turns the bank result into the business response. Batch queries that run
 * from a past day to today are split into a today part and a history part. When no batch
 * implementation is usable, the code falls back to querying one account at a time. Accounts that
 * cannot be resolved, or that the bank skips or fails on, come back as rows with an error set
 * instead of being dropped, and the final list is filtered against the requested currency.
 */
package kd.ebg.aqap.business.balance;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.atomic.IBatchBalance;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
import kd.ebg.aqap.business.balance.atomic.IHisBatchBalance;
import kd.ebg.aqap.business.balance.atomic.ITodayBatchBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.business.balance.utils.BalanceConvert;
import kd.ebg.aqap.business.payment.utils.AccessUtils;
import kd.ebg.aqap.business.util.BalanceCurrencyModelUtil;
import kd.ebg.aqap.business.util.CurrencyPreCheckUtil;
import kd.ebg.aqap.common.entity.biz.balance.Balance;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceRequest;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceResponse;
import kd.ebg.aqap.common.framework.biz.BizName;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.framework.properties.BusinessPropertyConfig;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBPreCheckException;
import kd.ebg.egf.common.framework.biz.EBServiceMethod;
import kd.ebg.egf.common.framework.lock.FEPAccess;
import kd.ebg.egf.common.framework.lock.FEPAccessUtil;
import kd.ebg.egf.common.framework.service.acnt.BankAcntService;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.repository.currency.MappingCurrencyRepository;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.slf4j.MDC;

public class BalanceMethod implements EBServiceMethod<BatchBalanceRequest, BatchBalanceResponse> {
    private static final EBGLogger log = EBGLogger.getInstance().getLogger(BalanceMethod.class);

    /**
     * Replaces each balance's currency with the business mapping currency, changing the given
     * response in place and returning it. One map is created per call and passed to every lookup.
     * A null body or an empty balance list leaves the response unchanged.
     */
    @Override
    public BatchBalanceResponse mappingCurrency(BatchBalanceResponse response) {
        if (response.getBody() != null) {
            List<Balance> balanceList = response.getBody().getBalances();
            Map<String, String> currencyMap = new HashMap<String, String>(16);
            if (CollectionUtil.isNotEmpty(balanceList)) {
                balanceList.stream().forEach(balance -> {
                    String currency = MappingCurrencyRepository.getInstance().getBizMappingCurrency(balance.getCurrency(), currencyMap);
                    //替换
                    balance.setCurrency(currency);
                });
            }
        }
        return response;
    }

    @Override
    public BatchBalanceResponse executeClientRequest(BatchBalanceRequest request, EBContext context) {
        // The query permission is checked here and again after the access handle is taken, so a
        // refusal at either point stops the call before any bank request.
        AccessUtils.checkQueryAllowed(context);

        String bankVersionID = context.getBankVersionID();
        String subBizType = request.getHeader().getSubBizType();
        List<String> accNos = request.getBody().getAccNos();
        List<BankAcnt> bankAcnts = new ArrayList<>(1);
        List<BankAcnt> errorBankAcnts = new ArrayList<>(1);
        List<String> swiftCodes = request.getBody().getSwiftCode();
        List<String> prdSeqs = request.getBody().getPrdSeqs();
        // The index i lines swiftCodes and prdSeqs up with accNos by position. When those lists
        // are present they must be at least as long as accNos. When they are null, each account
        // gets empty strings.
        for (int i = 0; i < accNos.size(); i++) {
            String accNo = accNos.get(i);
            // The customer ID comes from the thread's EBContext, not from the context parameter.
            // An account that is not found becomes a placeholder holding only its number, and it
            // is reported as an error row after the bank call.
            BankAcnt acnt = BankAcntService.getInstance().selectEnableByCustomIDAndAccNo(accNo, EBContext.getContext().getCustomID());
            if (null == acnt) {
                acnt = new BankAcnt();
                acnt.setAccNo(accNo);
                errorBankAcnts.add(acnt);
                log.info("检查到未维护的银行账号：" + accNo);
            } else {
                String swiftCode = "";
                if (!Objects.isNull(swiftCodes)) {
                    swiftCode = swiftCodes.get(i);
                }
                String prdSeq = "";
                if (!Objects.isNull(prdSeqs)) {
                    prdSeq = prdSeqs.get(i);
                }
                acnt.setSwiftCode(swiftCode);
                acnt.setPrdSeq(prdSeq);
                bankAcnts.add(acnt);
            }
        }

        // The request fails only when no account resolved at all. A partly resolved list goes on,
        // with the unresolved accounts reported as error rows.
        if (bankAcnts.isEmpty()) {
            throw EBExceiptionUtil.preCheckException(ResManager.loadKDString("传入的账号列表在银企云里不存在。", "BalanceMethod_0",
                    "ebg-aqap-business", new Object[0]));
        }

        // Starts as an empty response so the error-row step below has a list to append to. Every
        // sub-business branch either replaces it or throws.
        EBBankBalanceResponse bankBalanceResponse = new EBBankBalanceResponse(new ArrayList<>(1));


        if (!bankAcnts.isEmpty()) {
            BankBalanceRequest bankBalanceRequest = BalanceConvert.convert(request);
            bankBalanceRequest.setBankAcntList(bankAcnts);
            EBContext.initParameter();
            FEPAccess access = null;
            try {
                // Tags log lines written during bank communication. The finally block sets the tag
                // back to the process value on every exit, including when an exception is thrown.
                MDC.put("bussiness_type", "bussiness_bank");
                // The access handle is keyed by bank version and login ID, and the finally block
                // releases it whether the query succeeds or fails.
                access = FEPAccessUtil.access(context.getBankVersionID(), context.getBankLoginID());
                AccessUtils.checkQueryAllowed(context);

                // Sub-business types match the enum names without regard to case. An unknown type
                // throws inside the try block, so the handle is still released.
                if (BizName.Balance.TODAY_BALANCE.name().equalsIgnoreCase(subBizType)) {
                    IBalance balance = BankBundleManager.getInstance().getImpl(bankVersionID, IBalance.class, bankBalanceRequest);
                    // The bank currency is checked against the account before the single-account
                    // implementation is called, so a mismatch fails before any bank request.
                    CurrencyPreCheckUtil.checkBalanceCurrency(balance, bankBalanceRequest.getAcnt(), bankBalanceRequest.getBankCurrency());
                    bankBalanceResponse = balance.balance(bankBalanceRequest);
                } else if (BizName.Balance.HISTORY_BALANCE.name().equalsIgnoreCase(subBizType)) {
                    IHisBalance hisBalance = BankBundleManager.getInstance().getImpl(bankVersionID, IHisBalance.class, bankBalanceRequest);
                    CurrencyPreCheckUtil.checkBalanceCurrency(hisBalance, bankBalanceRequest.getAcnt(), bankBalanceRequest.getBankCurrency());
                    bankBalanceResponse = hisBalance.hisBalance(bankBalanceRequest);
                } else if (BizName.Balance.BATCH_BALANCE.name().equalsIgnoreCase(subBizType)) {
                    try {

                        LocalDate endDate = bankBalanceRequest.getEndDate();
                        LocalDate startDate = bankBalanceRequest.getStartDate();
                        boolean splitFlag = Objects.nonNull(endDate) && endDate.isEqual(LocalDate.now());
                        splitFlag &= Objects.nonNull(startDate) && startDate.isBefore(LocalDate.now());

                        // There are three cases. If the end date is today and the start date is
                        // earlier, the query is split. If the end date is before today, only the
                        // history query runs. Anything else runs the today query, including a null
                        // end date or a start date of today. For example, with today as day 10,
                        // start 8 and end 10, the today query covers 10 to 10 and the history
                        // query covers 8 to 9.
                        if (splitFlag) {
                            // 开始日期为今天之前，结束日期为今天，需要拆分请求，分别调用今日余额和历史余额查询接口
                            // 1、今日查询
                            bankBalanceRequest.setStartDate(LocalDate.now());
                            // The request object is changed and reused. The start date is moved to
                            // today here, so this call sees start and end both equal to today.
                            bankBalanceResponse = executeTodayBatchBalance(bankBalanceRequest, bankVersionID);

                            // 2、历史查询
                            // 接着将开始时间设置为请求时传入数据，结束时间设置为今天减1天，然后调用历史余额查询接口
                            bankBalanceRequest.setStartDate(startDate);
                            bankBalanceRequest.setEndDate(LocalDate.now().minusDays(1));
                            // executeBatchBalance leaves the request's account list set to the
                            // list it actually queried, after any currency filtering. The history
                            // call therefore starts from that list.
                            EBBankBalanceResponse hisResponse = executeHisBatchBalance(bankBalanceRequest, bankVersionID);

                            // History rows are appended after the today rows in the today
                            // response's list.
                            if (bankBalanceResponse != null && hisResponse != null) {
                                bankBalanceResponse.getBalances().addAll(hisResponse.getBalances());
                            }
                        } else if (endDate != null && endDate.isBefore(LocalDate.now())) {
                            // 结束日期为今天之前，调用历史余额查询接口。
                            bankBalanceResponse = executeHisBatchBalance(bankBalanceRequest, bankVersionID);
                        } else {
                            // 其他情况调用今日余额查询接口。
                            bankBalanceResponse = executeTodayBatchBalance(bankBalanceRequest, bankVersionID);
                        }
                    } catch (EBPreCheckException e) {
                        // Only precheck exceptions are rewrapped, and the bank version is added to
                        // the message. Other exceptions pass through the finally block unchanged.
                        MDC.put("bussiness_type", "bussiness_process");
                        String errorMsg = String.format(ResManager.loadKDString("银行版本为%1$s，余额查询出现异常：%2$s。", "BalanceMethod_1", "ebg-aqap-business", new Object[0]), bankVersionID, e.getMessage());
                        log.error(errorMsg, e);
                        throw EBExceiptionUtil.preCheckException(errorMsg, e);
                    }
                } else {
                    throw EBExceiptionUtil.preCheckException(String.format(ResManager.loadKDString("不支持的子业务类型:%s", "BalanceMethod_5", "ebg-aqap-business", new Object[0]), subBizType));
                }
            } finally {
                FEPAccessUtil.release(access);
                MDC.put("bussiness_type", "bussiness_process");
            }
        }
        // Unresolved accounts are appended as error rows with an empty bank currency, after all
        // the bank results.
        if (errorBankAcnts.size() > 0 && bankBalanceResponse != null) {
            List<BalanceInfo> balanceInfos = bankBalanceResponse.getBalances();
            for (BankAcnt bankAcnt : errorBankAcnts) {
                BalanceInfo balanceInfo = new BalanceInfo();
                balanceInfo.setBankAcnt(bankAcnt);
                balanceInfo.setBankCurrency("");
                balanceInfo.setError(ResManager.loadKDString("银行账号没有在银企云维护", "BalanceMethod_4", "ebg-aqap-business", new Object[0]));
                balanceInfos.add(balanceInfo);
            }
        }
        // The converted rows are filtered against the currency in the request header.
        BatchBalanceResponse response = BalanceConvert.convert(bankBalanceResponse);
        List<Balance> balances = response.getBody().getBalances();
        // 过滤输出的错误数据
        response.getBody().setBalances(filterRepeatErrorBalances(balances, request.getHeader().getCurrency()));
        return response;
    }

    /**
     * 过滤的错误业务数据，如下：
     * 1、按照业务上送的币别及上述规则，返回正确的数据。
     * 2、如果正确的数据，跟错误的数据一致，仅返回正确的数据。
     * 3、获取正确的数据方式，如下：
     * 账号+查询日期，与错误数据一致。
     *
     * @see BalanceMethod#getResultKey(kd.ebg.aqap.common.entity.biz.balance.Balance)
     */
    private List<Balance> filterRepeatErrorBalances(List<Balance> balances, String reqCurrency) {

        // Collects rows that already carry an error and rows that fail the currency check. These
        // are added to the result only after all accepted rows are known.
        List<Balance> errorBalances = new ArrayList<Balance>(16);

        // Holds the account-and-date keys of rows accepted so far, and later of the error rows
        // already kept.
        Set<String> resultKeySet = new HashSet<String>(balances.size());
        boolean isOpenFilter = BusinessPropertyConfig.isOpenCurrencyFilter();

        List<Balance> result = new ArrayList<Balance>(16);
        // First pass. Error-free rows in the requested currency move from the caller's list into
        // the result. Removing them here means the second pass sees only the rows that are left.
        // reqCurrency must be non-null.
        Iterator<Balance> infoIterator = balances.listIterator();
        while (infoIterator.hasNext()) {
            Balance balance = infoIterator.next();
            if (StringUtils.isEmpty(balance.getError()) && reqCurrency.equals(balance.getCurrency())) {
                resultKeySet.add(getResultKey(balance));
                result.add(balance);
                infoIterator.remove();
            }
        }


        // Second pass. An error-free row in another currency is either marked as an error, when
        // the filter switch is on, or relabelled to the requested currency and accepted, when it
        // is off. The relabelled rows do not add their key to the set, so an error row for the
        // same key can still be kept.
        if (balances.size() > 0) {
            for (Balance balance : balances) {
                if (StringUtils.isEmpty(balance.getError()) && !reqCurrency.equals(balance.getCurrency())) {
                    String error = String.format(ResManager.loadKDString("业务上送的币别%1$s与银行响应的币别%2$s不一致", "BalanceMethod_8",
                            "ebg-aqap-business", new Object[0]), reqCurrency, balance.getCurrency());

                    if (isOpenFilter) {
                        balance.setError(error);
                        log.info("账号{}查询余额，{}", balance.getAccNo(), error);
                        errorBalances.add(balance);
                    } else {
                        balance.setCurrency(reqCurrency);
                        result.add(balance);
                        log.info("账号{}查询余额，{},但是由于关闭了过滤开关，所以本次不过滤记录，将币别修改为上送币别，正常返回", balance.getAccNo(), error);
                    }
                } else if (StringUtils.isNotEmpty(balance.getError())) {
                    //收集错误数据
                    errorBalances.add(balance);
                }
            }
        }
        // An error row is kept only if no row with the same account and date is already in the
        // result, and only the first error per key is kept. For example, if key 001-D was
        // accepted, an error for 001-D is dropped, and of two errors for 002-D only the first
        // survives.
        if (errorBalances.size() > 0) {
            for (Balance balance : errorBalances) {
                String errorKey = getResultKey(balance);
                if (!resultKeySet.contains(errorKey)) {
                    result.add(balance);
                    resultKeySet.add(errorKey);
                }
            }
        }
        return result;
    }

    /**
     * 返回业务唯一的key，即：账号+查询日期
     */
    private String getResultKey(Balance balance) {
        StringBuilder sb = new StringBuilder();
        // A date string longer than ten characters is cut to its first ten, so a value with a time
        // part and a date-only value sharing that prefix give the same key. A null date is
        // appended as the text "null" by StringBuilder.
        String dateStr = StringUtils.isNotEmpty(balance.getBalanceDateTime()) && balance.getBalanceDateTime().length() > 10 ? balance.getBalanceDateTime().substring(0, 10) : balance.getBalanceDateTime();
        sb.append(balance.getAccNo()).append("-").append(dateStr);
        return sb.toString();
    }

    /**
     * Looks up the bank's batch implementation for today's balances. If there is none, or if match
     * rejects the request, a null is passed on and the single-account fallback runs. A precheck
     * exception from the lookup is logged, sets the running parameter, and also falls back. If
     * match itself throws, the implementation found is kept and still used.
     */
    private EBBankBalanceResponse executeTodayBatchBalance(BankBalanceRequest bankBalanceRequest, String bankVersionID) {
        ITodayBatchBalance batchBalance = null;
        try {
            batchBalance = BankBundleManager.getInstance()
                    .getImpl(bankVersionID, ITodayBatchBalance.class, bankBalanceRequest);
            if (batchBalance == null) {
                log.info("未开发银行批量余额查询接口，将调用单笔余额查询接口");
            } else if (!batchBalance.match(bankBalanceRequest)) {
                log.info("未启用银行批量余额查询接口（检查银行业务配置项是否启用批量余额接口），将调用单笔余额查询接口");
                batchBalance = null;
            }
        } catch (EBPreCheckException e) {
            RequestContextUtils.setRunningParam("Exception", "");
            log.error(e.getMessage());
        }

        return executeBatchBalance(bankBalanceRequest, bankVersionID, batchBalance);
    }

    /**
     * Does the same as the today lookup, but for the history batch implementation, with the same
     * fallback to single-account queries.
     */
    private EBBankBalanceResponse executeHisBatchBalance(BankBalanceRequest bankBalanceRequest, String bankVersionID) {
        IHisBatchBalance batchBalance = null;
        try {
            batchBalance = BankBundleManager.getInstance()
                    .getImpl(bankVersionID, IHisBatchBalance.class, bankBalanceRequest);
            if (batchBalance == null) {
                log.info("未开发银行批量余额查询接口，将调用单笔余额查询接口");
            } else if (!batchBalance.match(bankBalanceRequest)) {
                log.info("未启用银行批量余额查询接口（检查银行业务配置项是否启用批量余额接口），将调用单笔余额查询接口");
                batchBalance = null;
            }
        } catch (EBPreCheckException e) {
            RequestContextUtils.setRunningParam("Exception", "");
            log.error(e.getMessage());
        }

        return executeBatchBalance(bankBalanceRequest, bankVersionID, batchBalance);
    }

    /**
     * Returns one row per queried account: a balance, or an error row when the account was
     * skipped, failed or was missing from the bank reply. The method works on a copy of the
     * request's account list, while the request's own list is replaced chunk by chunk and reset at
     * the end.
     */
    private EBBankBalanceResponse executeBatchBalance(BankBalanceRequest bankBalanceRequest,
                                                      String bankVersionID,
                                                      IBatchBalance batchBalance) {
        EBBankBalanceResponse ebBankBalanceResponse = new EBBankBalanceResponse();
        List<BalanceInfo> balanceInfos = new ArrayList<>(16);
        List<BankAcnt> bankAcntList = new ArrayList<>(16);
        List<BankAcnt> requestAcntList = bankBalanceRequest.getBankAcntList();
        bankAcntList.addAll(requestAcntList);
        // 存在批量查询接口实现，则调用批量查询
        if (batchBalance != null) {

            // The implementation's class name decides which currency model applies.
            String className = batchBalance.getClass().getName();
            String bankIsoCurrency = CurrencyUtils.convert2Iso(bankBalanceRequest.getBankCurrency());
            // 某个银行没有支持这些币别，因此，过滤币别
            if (BalanceCurrencyModelUtil.isCNYCurrencyModel(className)) {
                // A CNY-only implementation rejects the whole call when the request currency is
                // not CNY. This precheck exception leaves the method and is rewrapped by the batch
                // branch in executeClientRequest.
                if (!"CNY".equals(bankIsoCurrency)) {
                    log.info("该余额接口实现类{}仅支持人民币账户，检查到业务上送币别{}与CNY不一致，中断查询",
                            className, bankIsoCurrency);
                    throw EBExceiptionUtil.preCheckException(
                            ResManager.loadKDString("该余额接口仅支持人民币账户", "BalanceMethod_9",
                                    "ebg-aqap-business", new Object[0]));
                }
            } else if (BalanceCurrencyModelUtil.isOneCurrencyModel(className)) {
                List<BankAcnt> checkedBankAcnts = new ArrayList<>(16);
                for (BankAcnt acnt : bankAcntList) {
                    // Under the single-currency model, an account whose currency differs from the
                    // request's ISO currency gets an error row and is not sent to the bank. Each
                    // account's currency must be non-null.
                    if (!acnt.getCurrency().equals(bankIsoCurrency)) {
                        log.info("该余额接口实现类{}不支持多币别账号，检查到账号{}的币别{}与业务上送币别{}不一致，跳过此账号查询",
                                className, acnt.getAccNo(), acnt.getCurrency(), bankIsoCurrency);

                        BalanceInfo balanceInfo = new BalanceInfo();
                        balanceInfo.setBankAcnt(acnt);
                        balanceInfo.setBankCurrency(bankBalanceRequest.getHeader().getBankCurrency());
                        String msg = String.format(ResManager.loadKDString("该余额接口不支持多币别账号，检查到账号币别%1$s与业务上送币别%2$s不一致，跳过此账号查询",
                                "BalanceMethod_66", "ebg-aqap-business", new Object[0]), acnt.getCurrency(), bankIsoCurrency);
                        balanceInfo.setError(String.format(
                                ResManager.loadKDString("银行账号余额查询异常: %s，请查看银企云日志。", "BalanceMethod_6",
                                        "ebg-aqap-business", new Object[0]), msg));
                        balanceInfos.add(balanceInfo);
                        continue;
                    }

                    checkedBankAcnts.add(acnt);
                }

                // Only accounts that passed the check are queried. If none passed, the list is
                // empty and the chunk loop does not run.
                bankAcntList = new ArrayList<>(16);
                if (CollectionUtil.isNotEmpty(checkedBankAcnts)) {
                    bankAcntList.addAll(checkedBankAcnts);
                }
            }

            // The accounts are queried in chunks of limit() accounts. For example, with a limit of
            // 50 and 120 accounts, the chunks are 0 to 50, 50 to 100 and 100 to 120. The limit
            // must be positive, or startIndex never advances.
            int limitNum = batchBalance.limit();
            int totalNum = bankAcntList.size();
            // 按接口单次可查询的账号数分批查询
            for (int startIndex = 0; startIndex < totalNum; startIndex = startIndex + limitNum) {
                int endIndex = startIndex + limitNum;
                if (endIndex > totalNum) {
                    endIndex = totalNum;
                }
                // Each chunk is a subList view of bankAcntList and is placed on the request so the
                // implementation sees only that chunk.
                List<BankAcnt> bankAcnts = bankAcntList.subList(startIndex, endIndex);
                bankBalanceRequest.setBankAcntList(bankAcnts);
                try {
                    // The bank's rows are added first, followed by error rows for accounts in this
                    // chunk that the bank did not return.
                    EBBankBalanceResponse response = batchBalance.batchBalance(bankBalanceRequest);
                    balanceInfos.addAll(response.getBalances());
                    // 补充当前子集中银行未返回余额的账号
                    balanceInfos.addAll(checkIntegrity(bankBalanceRequest, response));
                } catch (Exception e) {
                    log.error("银行账号批量余额查询异常", e);
                    String errorMsg = "";
                    if (e.getCause() != null) {
                        errorMsg = e.getCause().getMessage();
                    } else {
                        errorMsg = e.getMessage();
                    }
                    List<BalanceInfo> balanceInfoList = new ArrayList<>(16);
                    for (BankAcnt bankAcnt : bankAcnts) {
                        BalanceInfo balanceInfo = new BalanceInfo();
                        balanceInfo.setBankAcnt(bankAcnt);
                        balanceInfo.setBankCurrency(bankBalanceRequest.getHeader().getBankCurrency());
                        balanceInfo.setError(String.format(ResManager.loadKDString("银行账号余额查询异常: %s，请查看银企云日志。", "BalanceMethod_6", "ebg-aqap-business", new Object[0]), errorMsg));
                        balanceInfoList.add(balanceInfo);
                    }
                    balanceInfos.addAll(balanceInfoList);
                }
            }
        } else {

            LocalDate startDate = bankBalanceRequest.getStartDate();
            LocalDate endDate = bankBalanceRequest.getEndDate();
            // Today's implementation is used only when both dates are today, as in the first half
            // of a split query. A null date, or a history range, goes to the history
            // implementation.
            boolean isToday = Objects.nonNull(startDate) && startDate.isEqual(LocalDate.now()) &&
                    Objects.nonNull(endDate) && endDate.isEqual(LocalDate.now());
            int totalNum = bankAcntList.size();
            for (int i = 0; i < totalNum; i++) {
                try {
                    // The request is narrowed to one account and the header's account is set to
                    // it. The catch block reads that header account to label its error row.
                    bankBalanceRequest.setBankAcntList(bankAcntList.subList(i, i + 1));
                    bankBalanceRequest.getHeader().setAcnt(bankAcntList.get(i));

                    EBBankBalanceResponse response;
                    if (isToday) {
                        // The implementation lookup and the currency check are inside the try
                        // block. A missing implementation or a currency mismatch therefore yields
                        // an error row for that account instead of ending the loop.
                        IBalance balance = BankBundleManager.getInstance().getImpl(bankVersionID, IBalance.class, bankBalanceRequest);
                        CurrencyPreCheckUtil.checkBalanceCurrency(balance, bankBalanceRequest.getAcnt(), bankBalanceRequest.getBankCurrency());
                        response = balance.balance(bankBalanceRequest);
                    } else {
                        IHisBalance balance = BankBundleManager.getInstance().getImpl(bankVersionID, IHisBalance.class, bankBalanceRequest);
                        CurrencyPreCheckUtil.checkBalanceCurrency(balance, bankBalanceRequest.getAcnt(), bankBalanceRequest.getBankCurrency());
                        response = balance.hisBalance(bankBalanceRequest);
                    }

                    balanceInfos.addAll(response.getBalances());
                    balanceInfos.addAll(checkIntegrity(bankBalanceRequest, response));
                } catch (Exception e) {
                    BalanceInfo balanceInfo = new BalanceInfo();
                    balanceInfo.setBankAcnt(bankBalanceRequest.getHeader().getAcnt());
                    balanceInfo.setBankCurrency(bankBalanceRequest.getHeader().getBankCurrency());
                    if (e.getCause() != null) {
                        balanceInfo.setError(String.format(ResManager.loadKDString("银行账号余额查询异常: %s，请查看银企云日志。", "BalanceMethod_6", "ebg-aqap-business", new Object[0]), e.getCause().getMessage()));
                    } else {
                        balanceInfo.setError(String.format(ResManager.loadKDString("银行账号余额查询异常: %s，请查看银企云日志。", "BalanceMethod_6", "ebg-aqap-business", new Object[0]), e.getMessage()));
                    }
                    balanceInfos.add(balanceInfo);
                }
            }
        }
        // The request's account list is set to the list actually queried, after any currency
        // filtering, which callers then see.
        bankBalanceRequest.setBankAcntList(bankAcntList);
        ebBankBalanceResponse.setBalances(balanceInfos);
        // 过滤掉不在请求账号列表中的余额信息
        List<String> accNoList = new ArrayList<>(16);

        // The names are taken from the request's list as it was on entry. Rows for accounts
        // skipped by the currency check survive the filter below, since those accounts were in
        // that list.
        for (BankAcnt acnt : requestAcntList) {
            accNoList.add(acnt.getAccNo());
        }
        Iterator<BalanceInfo> infoIterator = balanceInfos.listIterator();
        while (infoIterator.hasNext()) {
            BalanceInfo balanceInfo = infoIterator.next();
            String bankAccount = balanceInfo.getBankAcnt().getAccNo();
            // Removes rows whose account number is not in that list. The match is exact and
            // case-sensitive, and every row must have a non-null bank account.
            if (!accNoList.contains(bankAccount)) {
                infoIterator.remove();
            }
        }
        return ebBankBalanceResponse;
    }

    /**
     * 完整性检查
     */
    private List<BalanceInfo> checkIntegrity(BankBalanceRequest request, EBBankBalanceResponse response) {
        List<BalanceInfo> missAcntBalanceList = new ArrayList<>(1);

        List<BankAcnt> bankAcntList = request.getBankAcntList();
        List<BalanceInfo> balanceInfoList = response.getBalances();
        for (BankAcnt acnt : bankAcntList) {
            boolean flag = false;
            for (BalanceInfo info : balanceInfoList) {
                flag = info.getBankAcnt() != null && acnt.getAccNo().equalsIgnoreCase(info.getBankAcnt().getAccNo());
                if (flag) {
                    break;
                }
            }

            //银行未返回该账号的余额信息
            if (!flag) {
                BalanceInfo balanceInfo = new BalanceInfo();
                balanceInfo.setBankAcnt(acnt);
                balanceInfo.setBankCurrency(request.getHeader().getBankCurrency());
                balanceInfo.setError(ResManager.loadKDString("查询银行余额接口未返回该账号余额信息", "BalanceMethod_7", "ebg-aqap-business", new Object[0]));
                missAcntBalanceList.add(balanceInfo);
            }


        }

        return missAcntBalanceList;
    }

    /**
     * Returns true for every request.
     */
    public boolean needCheckAccNo() {
        return true;
    }

    /**
     * Returns the fixed business name "balance".
     */
    public String bizName() {
        return "balance";
    }

}
