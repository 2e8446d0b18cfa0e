/*
 * Runs one asynchronous transaction-detail query for a single bank account, date range and
 * currency, fetching records from the bank plug-in and storing them. doBiz sets up logging and the
 * thread's EBContext, normalises paging and currency, and keeps a status flag in the cache: "0"
 * while running, "1" when done, "2" on failure. queryFromBank splits the range into a today part,
 * handled by syncToday, and past periods, handled by syncHistory. Each of these calls the plug-in
 * under an FEP access lock and passes the filtered records to dealResponse, which validates,
 * completes and rounds them before storing. The query currency reaches these methods through the
 * context's running params, so doBiz must run first.
 */
package kd.ebg.aqap.business.payment.task;

import com.google.common.base.Preconditions;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.util.StringUtils;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.detail.storage.DetailSyncService;
import kd.ebg.aqap.business.detail.utils.DetailCurrencyFilterUtils;
import kd.ebg.aqap.business.detail.utils.DetailSyncKit;
import kd.ebg.aqap.business.detail.utils.SyncPeriod;
import kd.ebg.aqap.business.util.CurrencyPreCheckUtil;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.framework.properties.BankAcntPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BusinessPropertyConfig;
import kd.ebg.aqap.common.framework.services.DetailInfoService;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.repository.DetailInfoRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.cache.CosmicCache;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.framework.lock.FEPAccess;
import kd.ebg.egf.common.framework.lock.FEPAccessUtil;
import kd.ebg.egf.common.framework.task.AbstractTask;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.log.MDCUtil;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.data.Page;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.string.StrUtil;

import org.slf4j.MDC;

public class BankDetailTask extends AbstractTask {
    EBGLogger logger = EBGLogger.getInstance().getLogger(BankDetailTask.class);
    /**
     * The caller's query; doBiz may write normalised page number and size back into it, and
     * buildRequest copies the page size from it.
     */
    private BankDetailRequest request;
    /**
     * Shared by every method here: bank version, login ID, custom ID and running params are read
     * from it, and queryFromBank may set its force-query flag.
     */
    private EBContext context;
    /**
     * Assigned only in doBiz from the Spring context, so queryFromBank and the sync methods depend
     * on doBiz having run first.
     */
    private DetailSyncService syncService;

    /**
     * Default page size, used when the request gives zero or a negative size.
     */
    private static final int PAGE_SIZE = 1000;
    /**
     * Prefix of the 30-second duplicate-guard keys built in syncToday and syncHistory.
     */
    private static final String EB_DETAIL = "eb_detail_";
    /**
     * Running-param key holding the account's own currency.
     */
    private static final String acnt_iso_currency_key = "ebg_acnt_iso_currency";
    /**
     * Running-param key holding the currency of this query: the request's currency, or the
     * account's currency when the request gives none.
     */
    private static final String business_iso_currency_key = "ebg_business_iso_currency";
    /**
     * Passed as the repeat-key value to every paging, repository and cache-key call in this class,
     * so all reads and writes here use 0.
     */
    private static final Integer isKeyRepeat = 0;

    /**
     * Only stores its arguments; the sync service is looked up later in doBiz.
     */
    public BankDetailTask(BankDetailRequest request, EBContext context) {
        this.request = request;
        this.context = context;
    }

    @Override
    public Object doBiz() {
        //初始化MDC
        MDCUtil.clearBussinessMDC();
        MDCUtil.initMDC(context);
        MDC.put("bussiness_type", "bussiness_process");
        logger.infoIndex("开始进行交易明细处理,{}", context.getBizSeqID());
        logger.info("异步线程池开始处理明细查询，customID={},bankVersionID={}", context.getCustomID(), context.getBankVersionID());
        this.syncService = SpringContextUtil.getBean(DetailSyncService.class);
        // Binds this task's context to the thread; later EBContext.getContext() calls in
        // queryFromBank, syncToday and syncHistory read from it.
        EBContext.setContext(context);
        String bankVersionID = context.getBankVersionID();
        String customID = context.getCustomID();
        LocalDate startDate = request.getStartDate();
        LocalDate endDate = request.getEndDate();
        BankAcnt bankAcnt = context.getBankAcnt();
        String currency = request.getHeader().getBankCurrency();
        // Matched ignoring case against the client name; the result is used only by the
        // selectForPage call below.
        boolean isFromEbgPage = "COSMIC-EBG".equalsIgnoreCase(request.getHeader().getClientName());
        int pageNum = request.getPageNum();
        int pageSize = request.getPageSize();
        // Normalised values are written back so that buildRequest copies them; for example, a page
        // size of 0 becomes 1000.
        if (pageNum <= 0) {
            pageNum = 1;
            request.setPageNum(pageNum);
        }
        if (pageSize <= 0) {
            pageSize = PAGE_SIZE;
            request.setPageSize(pageSize);
        }

        Map<String,String> runningParams = new HashMap<String,String>(1);
        runningParams.put(acnt_iso_currency_key,bankAcnt.getCurrency());
        // A blank request currency falls back to the account currency, so a request with no
        // currency on a USD account queries USD.
        if(StrUtil.isBlank(currency)){
            currency = bankAcnt.getCurrency();
            logger.info("异步线程,未传币别，设置为账号默认币别：{}",currency);
        }
        runningParams.put(business_iso_currency_key,currency);
        context.setRunningParams(runningParams);
        // Status-flag key that callers can poll. It is built from the currency after defaulting,
        // so a blank currency and the account currency share one key.
        String key = "eb_detailFlag__" + customID + "_" + bankVersionID + "_" + bankAcnt.getAccNo() +
            "_" + startDate.toString() + "_" + endDate.toString() + "_" + currency;
        LocalDate today = LocalDate.now();
        today.plusDays(-1L);
        boolean isToday = false;

        // isToday holds only when both ends are today; a range that starts earlier and ends today
        // counts as not today and gets the one-day flag lifetime.
        if (startDate.isEqual(today) && endDate.isEqual(today)) {
            isToday = true;
        }

        logger.info("查询帐号 : {}, 币别:{} 从 {} 到 {} 的明细", bankAcnt.getAccNo(), currency, startDate, endDate);
        try {
            // The "0" flag for a today-only query expires after 10 minutes; the flag for any other
            // range lasts one day.
            if (isToday) {
                CosmicCache.putWithExpire(key, "0", 10, TimeUnit.MINUTES);
            } else {
                CosmicCache.putWithExpire(key, "0", 1, TimeUnit.DAYS);
            }
            logger.info("设置处理标记为处理中，key={}，value={}", key, "0");
            boolean forceQuery = false;
            Page<DetailInfo> prePage = null;
            // A forced query is possible only for a today-only range when this page is not in the
            // paging cache and storage holds no rows for the range. For example, on the first
            // query of the day, with nothing cached and nothing stored, forceQuery becomes true.
            if (isToday && !syncService
                    .isHavingPagingDetail(bankAcnt.getAccNo(), today.toString(), currency, isKeyRepeat, pageNum, pageSize)) {
                prePage = DetailInfoService.getInstance()
                        .selectForPage(customID, bankVersionID, bankAcnt.getAccNo(), currency, startDate, endDate, pageNum,pageSize,isFromEbgPage,null);
                forceQuery = prePage.getTotalElements() == 0;
            }
            // Any exception from the bank path skips the "1" flag and goes to the catch block,
            // which sets "2".
            queryFromBank(bankAcnt, startDate, endDate, request, customID, forceQuery);

            if (isToday) {
                CosmicCache.putWithExpire(key, "1", 10, TimeUnit.MINUTES);
            } else {
                CosmicCache.putWithExpire(key, "1", 1, TimeUnit.DAYS);
            }
            logger.info("从 {} 到 {} 的明细处理完成，设置处理标记为已完成，key={}，value={}",startDate,endDate, key, "1");
        } catch (Exception e) {
            logger.error("交易明细异步处理异常", e);
            if (isToday) {
                CosmicCache.putWithExpire(key, "2", 10, TimeUnit.MINUTES);
            } else {
                CosmicCache.putWithExpire(key, "2", 1, TimeUnit.DAYS);
            }
        }
        
        // An empty response is returned; the records are written to storage and the paging cache,
        // not carried in this object.
        return new EBBankDetailResponse();
    }

    /**
     * Chooses one of three paths by where today falls in the range: a range starting today, a
     * range ending today, or a range with neither end on today.
     */
    private void queryFromBank(BankAcnt bankAcnt, LocalDate startDate, LocalDate endDate, BankDetailRequest detailRequest,
                               String customID, boolean forceQuery) {
        // The query currency placed in the running params by doBiz.
        String isoCurrency = EBContext.getContext().getRunningParams().get(business_iso_currency_key);
        LocalDate today = LocalDate.now();
        // Today in compact yyyyMMdd form, used as the key for the today-query timestamp checks
        // below.
        String date = today.format(DateTimeFormatter.BASIC_ISO_DATE);
        DetailSyncKit syncKit = SpringContextUtil.getBean(DetailSyncKit.class);
        // The context flag is set for downstream code; the local forceQuery also bypasses the
        // isExpire check below.
        if (forceQuery) {
            context.setForceQueryDetail(true);
            logger.info("强制查询，跳过3分钟限制");
        }
        // Whether this bank version returns details for several currencies; it is passed to
        // canSync and getSyncPeriods.
        boolean isDetailSupportMultiCurrency = BankBundleManager.getInstance().
                getBankVersionInfo(bankAcnt.getBankVersionId()).
                isDetailSupportMultiCurrency();
        // Case one, range starts today: canSync must allow it, then either forceQuery or an
        // expired timestamp, with the minute limit taken from config. The today request always
        // covers today to today, whatever the end date is.
        if (today.isEqual(startDate) && syncKit
                .canSync(bankAcnt.getAccNo(), today, isDetailSupportMultiCurrency, isoCurrency, customID)) {
            int minute = BusinessPropertyConfig.getTodayDetailLimitTime();
            if (forceQuery || syncService.isExpire(bankAcnt.getAccNo(), date, customID, minute)) {
                //endDate引擎传过来的时间可能不是今天
                this.syncToday(bankAcnt, today, this.buildRequest(bankAcnt, today, today, detailRequest));
                // The timestamp is recorded only after syncToday returns, so a failed sync does
                // not start the time window.
                syncService.recordTodayDetailTimestamp(bankAcnt.getAccNo(), date, customID);
            } else {
                logger.info("帐号: {} 在{}分钟内查询过今日明细，不再查询", bankAcnt.getAccNo(), minute);
            }
        } else if (today.isEqual(endDate)) {
            LocalDate yesterday = today.plusDays(-1L);
            if (syncKit.canSync(bankAcnt.getAccNo(), today, isDetailSupportMultiCurrency, isoCurrency, customID)) {
                syncToday(bankAcnt, today, this.buildRequest(bankAcnt, today, today, detailRequest));
            } else {
                logger.info("帐号 : {} 近3分钟内查询过今日明细，不在查询", bankAcnt.getAccNo());
            }
            //[startDate, today-1]
            List<SyncPeriod> syncPeriods = syncKit
                    .getSyncPeriods(bankAcnt.getAccNo(), startDate, yesterday, isDetailSupportMultiCurrency, isoCurrency,
                            customID);
            // Each period gets its own request and its own duplicate guard; an exception in one
            // period propagates and the later periods are not synced.
            for (SyncPeriod period : syncPeriods) {
                syncHistory(bankAcnt, period.getStartDate(), period.getEndDate(),
                        this.buildRequest(bankAcnt, period.getStartDate(), period.getEndDate(), detailRequest));
            }
        } else {
            List<SyncPeriod> syncPeriods = syncKit
                    .getSyncPeriods(bankAcnt.getAccNo(), startDate, endDate, isDetailSupportMultiCurrency, isoCurrency, customID);
            for (SyncPeriod period : syncPeriods) {
                syncHistory(bankAcnt, period.getStartDate(), period.getEndDate(),
                        this.buildRequest(bankAcnt, period.getStartDate(), period.getEndDate(), detailRequest));
            }
        }
    }

    /**
     * Builds a new request for one period, copying the header fields from the caller's request and
     * taking the bank version and login from the account. The page number is reset to 1; the page
     * size is copied from the normalised caller value. The bank currency is the caller's
     * request-level currency converted with the context's bank version and custom ID, and it is
     * set on both the header and the request.
     */
    private BankDetailRequest buildRequest(BankAcnt acnt,LocalDate startDate,LocalDate endDate,BankDetailRequest detailRequest){
        BankDetailRequest request = new BankDetailRequest();
        BankHeader header = new BankHeader();
        request.setHeader(header);
        header.setAcnt(acnt);
        header.setBizType(detailRequest.getHeader().getBizType());
        header.setSubBizType(detailRequest.getHeader().getSubBizType());
        header.setClientName(detailRequest.getHeader().getClientName());
        header.setClientVersion(detailRequest.getHeader().getClientVersion());
        header.setExtData(detailRequest.getHeader().getExtData());
        header.setBankVersionID(acnt.getBankVersionId());
        header.setBankLoginID(acnt.getBankLoginId());
        // The new header's biz sequence ID is taken from the caller header's log biz sequence ID.
        header.setBizSeqID(detailRequest.getHeader().getLogBizSeqID());
        header.setCustomerID(detailRequest.getHeader().getCustomerID());
        String bankCurrency = CurrencyUtils.convert2Bank(detailRequest.getBankCurrency(),context.getBankVersionID(),context.getCustomID());
        header.setBankCurrency(bankCurrency);

        request.setPageSize(detailRequest.getPageSize());
        request.setPageNum(1);
        request.setBankCurrency(bankCurrency);
        request.setStartDate(startDate);
        request.setEndDate(endDate);
        request.setExtData(detailRequest.getExtData());
        request.setSerialNo(detailRequest.getSerialNo());
        return request;
    }
    /**
     * Fetches today's details, stores them, and then rebuilds the paging cache for today from
     * everything stored for this account, currency and day.
     */
    private void syncToday(BankAcnt bankAcnt, LocalDate today, BankDetailRequest request) {
        String isoCurrency =  EBContext.getContext().getRunningParams().get(business_iso_currency_key);
        String key = EB_DETAIL + request.getHeader().getCustomerID() + "_" + bankAcnt.getAccNo() + "_" + today.toString() + "_" +
                isoCurrency + "_" + isKeyRepeat;
        // A non-empty result means the key already existed, meaning another today sync with the
        // same customer, account, currency and day started within 30 seconds, so this call returns
        // without querying. The key is deleted at the end only on success; after an exception it
        // stays until it expires.
        String result = CosmicCache.putIfAbsentWithExpire(key, "exist", 30, TimeUnit.SECONDS);
        if (StringUtils.isNotEmpty(result)) {
            logger.error("当前查询当日明细请求出现重复，请等待30s后查询");
            return;
        }
        logger.info("查询今日的明细起始日期 : {} - 结束日期 : {} ", today.toString(), today.toString());
        EBContext.initParameter();
        MDC.put("subBizName","todayDetail");
        // The plug-in implementation is chosen by the account's bank version.
        IDetail detail = BankBundleManager.getInstance().getImpl(bankAcnt.getBankVersionId(), IDetail.class, request);
        CurrencyPreCheckUtil.checkDetailCurrency(detail,bankAcnt.getCurrency(),request.getBankCurrency());
        EBBankDetailResponse response = null;
        FEPAccess access = null;
        try {
            MDC.put("bussiness_type", "bussiness_bank");
            // The access is released in the finally block whether or not the plug-in call
            // succeeds, and the MDC business type is set back to process.
            access = FEPAccessUtil.access(context.getBankVersionID(), context.getBankLoginID());
            response = detail.detail(request);
        } finally {
            FEPAccessUtil.release(access);
            MDC.put("bussiness_type", "bussiness_process");
        }

        //日志中记录交易明细的总数
        logger.info("日期及币别过滤前同步到 : {} 条交易明细 ", response.getDetails().size());
        // Only the first record's currency is compared and the result is only logged; the records
        // are filtered by filterCurrency below.
        if( CollectionUtil.isNotEmpty(response.getDetails()) &&
                !isoCurrency.equals(response.getDetails().get(0).getCurrency())){
            boolean isOpenFilter = BusinessPropertyConfig.isOpenCurrencyFilter();
            if(isOpenFilter){
                logger.info("交易明细框架检测到业务请求币别{}与银行插件响应币别{}不一致，过滤",isoCurrency,response.getDetails().get(0).getCurrency());
            }else{
                logger.info("交易明细框架检测到业务请求币别{}与银行插件响应币别{}不一致，但是由于关闭了过滤开关，所以本次不过滤记录，将币别修改为上送币别，正常返回",isoCurrency,response.getDetails().get(0).getCurrency());
            }
        }
        // Keeps only records whose transaction date is today and drops records with no date. For
        // example, if the plug-in returns one record dated yesterday and one dated today, only
        // today's record remains.
        List<DetailInfo> detailInfoList = response.getDetails().stream().filter(detailInfo->detailInfo.getTransDate() != null &&
                detailInfo.getTransDate().compareTo(LocalDate.now())==0).collect(Collectors.toList());
        logger.info("日期过滤后，同步到{}条明细",detailInfoList.size());
        // The currency-filtered list replaces the response details, so dealResponse stores only
        // these records.
        response.setDetails(DetailCurrencyFilterUtils.filterCurrency(detailInfoList,isoCurrency));
        this.dealResponse(bankAcnt, response, today, today);

        // All rows stored for today are read back, not just this response, so the paging cache
        // also covers rows saved by earlier syncs.
        DetailInfoRepository detailInfoRepository = SpringContextUtil.getBean(DetailInfoRepository.class);
        detailInfoList = detailInfoRepository
                .findByCustomIDAndAccNoAndCurrencyAndTransDateBetweenAndIsKeyRepeat(
                        bankAcnt.getCustomID(),
                        bankAcnt.getAccNo(),
                        isoCurrency,
                        today,
                        today,isKeyRepeat);
        // The old total is removed, the pages are rewritten with the request's page size, and then
        // the new total is saved, so the total always matches the pages just written.
        syncService.removePagingTotalNum(bankAcnt.getAccNo(), today.toString(), isoCurrency, isKeyRepeat);
        syncService.savePagingDetail(detailInfoList, bankAcnt.getAccNo(), today.toString(), isoCurrency,
                request.getPageSize(), isKeyRepeat);
        syncService.savePagingTotalNum(bankAcnt.getAccNo(), today.toString(), isoCurrency, detailInfoList.size(),
                isKeyRepeat);
        CosmicCache.delete(key);
    }

    /**
     * Fetches and stores one past period, recording in the sync log the time taken and whether the
     * period succeeded.
     */
    private void syncHistory(BankAcnt bankAcnt, LocalDate startDate, LocalDate endDate, BankDetailRequest request) {
        String isoCurrency =  EBContext.getContext().getRunningParams().get(business_iso_currency_key);
        String key = EB_DETAIL + request.getHeader().getCustomerID() + "_" + bankAcnt.getAccNo() + "_" +
                startDate.toString() + "_" + endDate.toString() + "_" + isoCurrency + "_"+ isKeyRepeat;

        // This is the same 30-second guard as in syncToday, but the key includes both period
        // dates; on any exception the key is left in place until it expires.
        String result = CosmicCache.putIfAbsentWithExpire(key, "exist", 30, TimeUnit.SECONDS);
        if (kd.ebg.egf.common.utils.string.StringUtils.isNotEmpty(result)) {
            logger.error("当前查询历史明细请求出现重复，请等待30s后查询");
            return;
        }
        logger.info("查询历史明细的起始日期 : {} - 结束日期 : {} ", startDate.toString(), endDate.toString());
        // The context is bound again before the plug-in call.
        EBContext.setContext(context);
        EBContext.initParameter();
        MDC.put("subBizName","hisDetail");
        IHisDetail detail = BankBundleManager.getInstance().getImpl(bankAcnt.getBankVersionId(), IHisDetail.class, request);
        //插件,业务请求，银行返回币别校验-记录不一致即打印日志
        CurrencyPreCheckUtil.checkDetailCurrency(detail,bankAcnt.getCurrency(),request.getBankCurrency());
        EBBankDetailResponse response = null;
        FEPAccess access = null;
        String customID = EBContext.getContext().getCustomID();
        DetailSyncKit syncKit = SpringContextUtil.getBean(DetailSyncKit.class);
        // Measures only the plug-in call; this code reaches insert_sync_detail only after a
        // successful call.
        long takeUpTime = 0L;
        try {
            long startTime = System.currentTimeMillis();
            MDC.put("bussiness_type", "bussiness_bank");
            access = FEPAccessUtil.access(context.getBankVersionID(), context.getBankLoginID());
            response = detail.hisDetail(request);
            takeUpTime = System.currentTimeMillis() - startTime;

        } catch (Exception ex) {
            // A failed plug-in call is recorded with a null list and false, then rethrown wrapped
            // as a service exception, which stops the remaining periods in queryFromBank.
            syncKit.insertSyncDetailRecord(null, bankAcnt.getAccNo(), bankAcnt.getBankName(), customID, startDate,
                    endDate, isoCurrency, false);
            throw EBExceiptionUtil.serviceException(ex);
        } finally {
            FEPAccessUtil.release(access);
            MDC.put("bussiness_type", "bussiness_process");
        }
        syncKit.insert_sync_detail(bankAcnt.getAccNo(), customID, startDate, endDate, takeUpTime);

        //日志中记录交易明细的总数
        logger.info("日期及币别过滤前同步到 : {} 条交易明细 ", response.getDetails().size());
        if( CollectionUtil.isNotEmpty(response.getDetails()) &&
                !isoCurrency.equals(response.getDetails().get(0).getCurrency())){
            boolean isOpenFilter = BusinessPropertyConfig.isOpenCurrencyFilter();
            if(isOpenFilter){
                logger.info("交易明细框架检测到业务请求币别{}与银行插件响应币别{}不一致，过滤",isoCurrency,response.getDetails().get(0).getCurrency());
            }else{
                logger.info("交易明细框架检测到业务请求币别{}与银行插件响应币别{}不一致，但是由于关闭了过滤开关，所以本次不过滤记录，将币别修改为上送币别，正常返回",isoCurrency,response.getDetails().get(0).getCurrency());
            }
        }
        // Keeps records dated from startDate to endDate inclusive, using isAfter(start minus one
        // day) and isBefore(end plus one day). For a period from day 1 to day 3, a record on day 3
        // is kept and one on day 4 is dropped; records with no date are dropped.
        List<DetailInfo> detailInfos = response.getDetails().stream()
                .filter(detailInfo -> detailInfo.getTransDate() != null && detailInfo.getTransDate().isBefore(endDate.plusDays(1L)) && detailInfo.getTransDate().isAfter(startDate.minusDays(1L))).collect(Collectors.toList());
        logger.info("日期过滤后，同步到{}条明细",detailInfos.size());
        // 货币过滤尝试
        response.setDetails(DetailCurrencyFilterUtils.filterCurrency(detailInfos,isoCurrency));
        // Storing and recording success share one try block, so a storage failure writes a failed
        // record instead and is rethrown.
        try {
            this.dealResponse(bankAcnt, response, startDate, endDate);
            // The success record gets the date-filtered list, taken before currency filtering.
            syncKit.insertSyncDetailRecord(detailInfos, bankAcnt.getAccNo(), bankAcnt.getBankName(), customID,
                    startDate, endDate, isoCurrency, true);
        } catch (Exception ex) {
            logger.info("插入数据库异常");
            syncKit.insertSyncDetailRecord(null, bankAcnt.getAccNo(), bankAcnt.getBankName(), customID,
                    startDate, endDate, isoCurrency, false);
            throw EBExceiptionUtil.serviceException(ex);
        }
        CosmicCache.delete(key);
    }

    /**
     * Checks every record before storing: if a single record fails a check, the exception aborts
     * the whole batch and insertOrUpdate is not reached.
     */
    private void dealResponse(BankAcnt bankAcnt, EBBankDetailResponse response, LocalDate startDate, LocalDate endDate) {

        // Caches bank-to-ISO currency conversions, so each distinct bank code is converted once
        // per response.
        Map<String, String> currencyMap = new HashMap<>(16);
        List<DetailInfo> detailInfos = response.getDetails();
        logger.info("日期及币别过滤后同步到 : {} 条交易明细 ", detailInfos.size());
        
        // The account type is looked up once and applied to every record.
        String accType = BankAcntPropertyConfig.getAccType(bankAcnt.getAccNo());
        for (DetailInfo detail : detailInfos) {
            // checkArgument throws an IllegalArgumentException carrying the localised message when
            // the amount is null; the plug-in is expected to send zero instead of null.
            Preconditions.checkArgument(Objects.nonNull(detail.getDebitAmount()), ResManager.loadKDString("返回的明细数据不完整,借款金额(DebitAmount)不能为空.如果是收款，可以填入零",
                    "BankDetailTask_0","ebg-aqap-business"));
            Preconditions.checkArgument(Objects.nonNull(detail.getCreditAmount()), ResManager.loadKDString("返回的明细数据不完整,贷款金额(CreditAmount)不能为空.如果是付款，可以填入零",
                    "BankDetailTask_1","ebg-aqap-business"));
            Preconditions.checkArgument(Objects.nonNull(detail.getCurrency()), ResManager.loadKDString("返回的明细数据不完整,币别(Currency)不能为空",
                    "BankDetailTask_2","ebg-aqap-business"));
            Preconditions.checkArgument(Objects.nonNull(detail.getTransTime()), ResManager.loadKDString("返回的明细数据不完整,交易时间(TransTime)不能为空",
                    "BankDetailTask_3","ebg-aqap-business"));
            detail.setBankLoginID(bankAcnt.getBankLoginId());
            detail.setBankVersionID(bankAcnt.getBankVersionId());
            String bankCurrency = detail.getCurrency();
            // The conversion result is cached even when it is empty.
            if (!currencyMap.containsKey(bankCurrency)) {
                currencyMap.put(bankCurrency, CurrencyUtils.convert2Iso(bankCurrency));
            }
            String currency = currencyMap.get(bankCurrency);
            // When the conversion gives an empty result, the bank's own currency code is kept.
            if (!kd.ebg.egf.common.utils.string.StringUtils.isEmpty(currency)) {
                detail.setCurrency(currency);
            }
            Preconditions.checkArgument(Objects.nonNull(detail.getCurrency()), ResManager.loadKDString("币别转换错误,币别(Currency)不能为空",
                    "BankDetailTask_4","ebg-aqap-business"));
            detail.setCustomID(context.getCustomID());
            detail.setAccType(accType);

            LocalDateTime transTime = detail.getTransTime();
            if(Objects.isNull(transTime)){
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("明细的交易日期不能为null",
                        "BankDetailTask_5","ebg-aqap-business"));
            }
            // A record with no booking date is rejected with a service exception.
            LocalDate transDate = detail.getTransDate();
            if(Objects.isNull(transDate)){
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("明细的记账日期（transDate）不能为null",
                        "BankDetailTask_6","ebg-aqap-business"));
            }

            // 银行没返回帐号
            if(kd.ebg.egf.common.utils.string.StringUtils.isEmpty(detail.getAccNo())){
                // Account number, account name and bank name are filled from the account only when
                // the bank left them empty.
                detail.setAccNo(bankAcnt.getAccNo());
            }
            if(kd.ebg.egf.common.utils.string.StringUtils.isEmpty(detail.getAccName())){
                detail.setAccName(bankAcnt.getAccName());
            }
            if(kd.ebg.egf.common.utils.string.StringUtils.isEmpty(detail.getBankName())){
                detail.setBankName(bankAcnt.getBankName());
            }
            // 交易金额-取2位小数-先进性四舍五入
            detail.setCreditAmount(detail.getCreditAmount().setScale(2, BigDecimal.ROUND_HALF_UP));
            detail.setDebitAmount(detail.getDebitAmount().setScale(2, BigDecimal.ROUND_HALF_UP));

        }
        // Stores the batch, passing the period's start and end dates along with the account and
        // custom ID.
        DetailInfoService.getInstance().insertOrUpdate(detailInfos, bankAcnt, context.getCustomID(), startDate, endDate);
    }
}
