/*
 * Serves a client query for a bank's financing product list. The request is first checked and
 * resolved to an enabled bank login, which sets the bank version used for logging, bank access and
 * storage. Depending on a product code, a flag and whether a sync record exists for today,
 * queryFromBank may first fetch live data. It fetches through the version-specific implementation
 * while holding FEP access, converts currencies to ISO and upserts the rows. A page is then always
 * read from the local store, and mappingCurrency turns response currencies into business codes.
 */
package kd.ebg.aqap.business.financing;

import com.google.common.base.Preconditions;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.financing.atomic.IQueryFinancing;
import kd.ebg.aqap.business.financing.bank.BankQueryFinancingDetailRequest;
import kd.ebg.aqap.business.financing.bank.EBBankQueryFinancingDetailResponse;
import kd.ebg.aqap.business.financing.util.FinancingConvert;
import kd.ebg.aqap.business.lang.MultiLang;
import kd.ebg.aqap.common.entity.biz.financing.query.FinancingProductDetail;
import kd.ebg.aqap.common.entity.biz.financing.query.QueryFinancingRequest;
import kd.ebg.aqap.common.entity.biz.financing.query.QueryFinancingRequestBody;
import kd.ebg.aqap.common.entity.biz.financing.query.QueryFinancingResponse;
import kd.ebg.aqap.common.entity.biz.financing.query.QueryFinancingResponseBody;
import kd.ebg.aqap.common.framework.biz.BizName;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.framework.services.FinancingDetailService;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.model.repository.FinancingSyncRecordRespository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.biz.EBServiceMethod;
import kd.ebg.egf.common.framework.lock.FEPAccess;
import kd.ebg.egf.common.framework.lock.FEPAccessUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.log.MDCUtil;
import kd.ebg.egf.common.model.bank.login.BankLogin;
import kd.ebg.egf.common.model.data.Page;
import kd.ebg.egf.common.repository.bank.login.BankLoginRepository;
import kd.ebg.egf.common.repository.currency.MappingCurrencyRepository;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.slf4j.MDC;
import org.springframework.util.CollectionUtils;

/**
 * 查询银行的理财产品列表
 */
public class QueryFinancingMethod implements EBServiceMethod<QueryFinancingRequest, QueryFinancingResponse> {
    /**
     * These fields are resolved from the Spring context when the instance is built, so the context
     * must already be running.
     */
    private EBGLogger logger = EBGLogger.getInstance().getLogger(QueryFinancingMethod.class);
    private FinancingDetailService financingDetailService = SpringContextUtil.getBean(FinancingDetailService.class);
    private BankLoginRepository bankLoginRepository = SpringContextUtil.getBean(BankLoginRepository.class);

    /*
     * 币种映射
     * */
    @Override
    public QueryFinancingResponse mappingCurrency(QueryFinancingResponse response) {
        if (response.getBody() != null) {
            List<FinancingProductDetail> list = response.getBody().getDetails();
            // One map is passed for every item of this call and is dropped when the call returns.
            Map<String, String> currencyMap = new HashMap<>(16);
            if (CollectionUtil.isNotEmpty(list)) {
                list.stream().forEach(item -> {
                    // The currency is overwritten with whatever the repository returns.
                    String currency = MappingCurrencyRepository.getInstance().getBizMappingCurrency(item.getCurrency(), currencyMap);
                    item.setCurrency(currency);
                });
            }
        }
        return response;
    }
    /*
     * 执行请求
     * */
    @Override
    public QueryFinancingResponse executeClientRequest(QueryFinancingRequest request, EBContext ebContext) {
        // Guava's checkArgument throws IllegalArgumentException with the localized tip when a
        // check fails.
        Preconditions.checkArgument(Objects.nonNull(request.getHeader()), MultiLang.getRequestHeaderEmptyTip());
        Preconditions.checkArgument(Objects.nonNull(request.getBody()), MultiLang.getRequestBodyEmptyTip());
        QueryFinancingRequestBody body = request.getBody();
        Preconditions.checkArgument(Objects.nonNull(body.getBankLoginID()), ResManager.loadKDString("前置机编号不能为空", "QueryFinancingMethod_0", "ebg-aqap-business", new Object[0]));
        // Only enabled logins of the header's customer match, so another customer's login ID also
        // ends up at the exception below.
        BankLogin bankLoginInfo = bankLoginRepository.findEnableByBankLoginIdAndCustomId(body.getBankLoginID(), request.getHeader().getCustomId());
        if (bankLoginInfo == null) {
            throw new IllegalArgumentException(ResManager.loadKDString("当前前置机不存在或已删除", "QueryFinancingMethod_1", "ebg-aqap-business", new Object[0]));
        }
        // The bank version stored on the login replaces any value the client sent; queryFromBank
        // and the MDC read it back from the body.
        body.setBankVersionID(bankLoginInfo.getBankVersionId());
        ebContext.setBankLoginID(request.getBody().getBankLoginID());
        ebContext.setBankVersionID(request.getBody().getBankVersionID());
        // The MDC is cleared before it is initialized from the context, and the stage is marked as
        // process until the bank call switches it.
        MDCUtil.clearBussinessMDC();
        MDCUtil.initMDC(ebContext);
        MDC.put("bussiness_type", "bussiness_process");
        MDC.put("bankVersionID", request.getBody().getBankVersionID());


        logger.infoIndex("进入理财方法,{}", ebContext.getBizSeqID());
        boolean queryFromBank = body.isQueryFromBank();
        logger.info("查询银行{}的理财信息", bankLoginInfo.getBankVersionId());
        // 判断数据库中是否有数据：如果包含了产品编码||要求实时联查银行|| 当前日期没有查询过-->直接联查银行
        if (StringUtils.isNotEmpty(body.getProductCode()) || queryFromBank) {
            //开放联查银行接口
            queryFromBank(request);
        } else if (!financingDetailService.exitsFinancingRecord(bankLoginInfo.getBankVersionId(), LocalDate.now())) {
            //当前日期未曾联查过银行系统
            queryFromBank(request);
        }
        //不管是否查询过银行系统,都从数据库中分页查询理财产品列表
        Page<FinancingProductDetail> page = financingDetailService.getFinancingProductDetailPage(bankLoginInfo.getBankVersionId(),
                request.getBody().getBankLoginID(), body.getProductCode(), body.getPageNum(), body.getPageSize());
        QueryFinancingResponseBody result = new QueryFinancingResponseBody();
        result.setDetails(page.getContent());
        result.setLastPage(page.isLast());
        // The long total is narrowed to int.
        result.setTotalCount((int) page.getTotalElements());
        result.setPageSize(page.getSize());
        result.setPageNum(page.getNumber());
        QueryFinancingResponse response = new QueryFinancingResponse();
        response.setBody(result);
        return response;
    }

    /**
     * Runs a live bank query, stores the results and, for a full-list query, records that today
     * was synced.
     */
    private EBBankQueryFinancingDetailResponse queryFromBank(QueryFinancingRequest request) {
        logger.info("联查银行，产品编码为{}", request.getBody().getProductCode());
        BankQueryFinancingDetailRequest bankRequest = FinancingConvert.convert(request);
        String bankVersionID = request.getBody().getBankVersionID();
        //选择指定版本接口
        IQueryFinancing queryFinancing = BankBundleManager.getInstance().getImpl(bankVersionID, IQueryFinancing.class, request);
        FEPAccess access = null;
        kd.ebg.egf.common.context.EBContext.initParameter(bankVersionID, request.getBody().getBankLoginID());
        EBBankQueryFinancingDetailResponse response;
        try {
            // Access for this version and login is taken just before the call; the finally block
            // resets the MDC stage and releases it whether or not the call succeeds.
            access = FEPAccessUtil.access(bankVersionID, request.getBody().getBankLoginID());
            MDC.put("bussiness_type", "bussiness_bank");
            response = queryFinancing.queryFinancing(bankRequest);//调用查询接口
        } catch (Exception ex) {
            logger.error("查询理财列表报错：", ex);
            // Any failure is logged and rethrown as a service exception, so nothing is stored and
            // no sync record is written.
            throw EBExceiptionUtil.serviceException(ex);
        } finally {
            MDC.put("bussiness_type", "bussiness_process");
            FEPAccessUtil.release(access);
        }
        logger.info("联查到{}条理财记录", response.getDetails().size());
        // The flag tells insertOrUpdate whether this was a single-product lookup or a full list.
        dealResponse(response.getDetails(), StringUtils.isNotEmpty(request.getBody().getProductCode()));
        // Only a query without a product code counts as a full sync, so a lookup of one product
        // does not stop the day's full fetch.
        if (StringUtils.isEmpty(request.getBody().getProductCode())) {
            FinancingSyncRecordRespository financingSyncRecordRespository = SpringContextUtil.getBean(FinancingSyncRecordRespository.class);
            financingSyncRecordRespository.save(bankRequest.getBankVersionID(), request.getHeader().getCustomId(), LocalDate.now());
        }
        return response;
    }

    /**
     * Returns false, unlike the redeem methods, which return true.
     */
    public boolean needCheckAccNo() {
        return false;
    }

    public String bizName() {
        return BizName.QUERY_FINANCING.name();
    }

    /**
     * Converts each detail's bank currency to its ISO code in place, then upserts the list; a null
     * or empty list stores nothing.
     */
    private void dealResponse(List<FinancingProductDetail> details, boolean isSearchByProductCode) {
        if (!CollectionUtils.isEmpty(details)) {
            Map<String, String> currencyMap = new HashMap<>(16);
            for (FinancingProductDetail detail : details) {
                String bankCurrency = detail.getCurrency();
                // Each distinct bank code is converted once, and empty results are cached too.
                // Example: three details in the same code call convert2Iso once.
                if (!currencyMap.containsKey(bankCurrency)) {
                    currencyMap.put(bankCurrency, CurrencyUtils.convert2Iso(bankCurrency));
                }
                String currency = currencyMap.get(bankCurrency);
                // If no ISO code is found, the bank's own code is kept.
                if (StringUtils.isNotEmpty(currency)) {
                    detail.setCurrency(currency);
                }
            }
            FinancingDetailService financingDetailService = SpringContextUtil.getBean(FinancingDetailService.class);
            financingDetailService.insertOrUpdate(details, isSearchByProductCode);
        }
    }
}
