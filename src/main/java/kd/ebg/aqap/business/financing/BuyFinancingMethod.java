/*
 * Accepts a client request to buy financing products: it validates the message, converts it to a
 * bank request, stores the resulting records and starts the bank call asynchronously, then answers
 * at once from the converted records. Currency codes are mapped from ISO to bank codes on the
 * request and from bank to business codes on the response. A cache entry keyed by customer id and
 * batch sequence id stops the same batch from being stored and sent twice while it is in progress.
 */
package kd.ebg.aqap.business.financing;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.ebg.aqap.business.financing.bank.BankFinancingRequest;
import kd.ebg.aqap.business.financing.cache.CacheFinancingStorage;
import kd.ebg.aqap.business.financing.util.FinancingChecker;
import kd.ebg.aqap.business.financing.util.FinancingConvert;
import kd.ebg.aqap.business.financing.util.FinancingUtil;
import kd.ebg.aqap.common.entity.biz.financing.buy.BuyFinancingRequest;
import kd.ebg.aqap.common.entity.biz.financing.buy.BuyFinancingRequestDetail;
import kd.ebg.aqap.common.entity.biz.financing.buy.BuyFinancingResponse;
import kd.ebg.aqap.common.entity.biz.financing.buy.BuyFinancingResponseDetail;
import kd.ebg.aqap.common.framework.biz.BizName;
import kd.ebg.aqap.common.framework.services.FinancingService;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBDuplicateException;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.biz.EBServiceMethod;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.repository.currency.MappingCurrencyRepository;
import kd.ebg.egf.common.utils.collect.CollectionUtil;

public class BuyFinancingMethod implements EBServiceMethod<BuyFinancingRequest, BuyFinancingResponse> {

    private EBGLogger logger = EBGLogger.getInstance().getLogger(BuyFinancingMethod.class);

    @Override
    public BuyFinancingRequest mappingCurrency(BuyFinancingRequest request) {
        // No null check is made here, so the request body and its detail list must be present; the
        // same map object is passed into the repository for every detail.
        List<BuyFinancingRequestDetail> buyFinancingRequestDetails = request.getBody().getDetails();
        Map<String, String> currencyMap = new HashMap<String, String>(16);
        buyFinancingRequestDetails.stream().forEach(item -> {
            String isoCurrency = item.getCurrency();
            String currency = MappingCurrencyRepository.getInstance().getISOMappingCurrency(isoCurrency, currencyMap);
            item.setCurrency(currency);
        });
        return request;
    }

    @Override
    public BuyFinancingResponse mappingCurrency(BuyFinancingResponse response) {
        // A missing body or an empty detail list leaves the response unchanged.
        if (response.getBody() != null) {
            List<BuyFinancingResponseDetail> buyFinancingResponseDetails = response.getBody().getDetails();
            Map<String, String> currencyMap = new HashMap<String, String>(16);
            if (CollectionUtil.isNotEmpty(buyFinancingResponseDetails)) {
                buyFinancingResponseDetails.stream().forEach(item -> {
                    String currency = MappingCurrencyRepository.getInstance().getBizMappingCurrency(item.getCurrency(), currencyMap);
                    item.setCurrency(currency);
                });
            }
        }
        return response;
    }

    @Override
    public BuyFinancingResponse executeClientRequest(BuyFinancingRequest request, EBContext ebContext) throws MalformedURLException {
        // Declared outside the try so the value is still available for the cache key and the log
        // message below.
        String batchSeqID = "";
        // 进行报文结构校验、批次流水号唯一校验、单据编号校验
        try {
            FinancingChecker.checkStructure(request);
            // 批次流水号
            batchSeqID = request.getBody().getBatchSeqId();
            // 批次流水号是否重复
            FinancingChecker.checkBatchSeqIDUnique(batchSeqID);
            // 校验单据编号唯一性
            FinancingChecker.checkBizNo(request);
        } catch (IllegalArgumentException e) {
            // Structure and bill-number failures surface as IllegalArgumentException and become
            // pre-check exceptions; a repeated batch id becomes a duplicate exception; any other
            // exception propagates unchanged.
            throw EBExceiptionUtil.preCheckException(e.getMessage(), e);
        } catch (EBDuplicateException e) {
            throw EBExceiptionUtil.duplicateException(e.getMessage(), e);
        }
        // Conversion runs before the repeat check, so its records are used for the response even
        // when the batch is skipped.
        BankFinancingRequest bankRequest = FinancingConvert.convert(request);

        //判断批次流水号是否重复，判断依据为企业id+批次流水号
        String key = request.getHeader().getCustomId() + "_" + batchSeqID;
        // The key is released in finally, so it is freed even if the insert or the async dispatch
        // throws.
        if (!CacheFinancingStorage.checkRepeat(key)) {
            try {
                // Records are inserted before the asynchronous bank call is started.
                FinancingService.getInstance().insertAll(bankRequest.getInfos());
                // 异步调用银行接口，执行银行报文流程
                FinancingUtil.async(bankRequest.getInfos(), bankRequest);
            } finally {
                CacheFinancingStorage.release(key);
            }
        } else {
            // On a repeat, nothing is stored or sent; the response is still built from this
            // request's converted records.
            logger.error("当前理财接口请求出现重复，业务批次号： {}", batchSeqID);
        }
        // 返回接口响应报文
        return FinancingConvert.convert(bankRequest.getInfos(), request.getHeader().getCurrency());
    }

    public boolean needCheckAccNo() {
        return true;
    }

    public String bizName() {
        return BizName.BUY_FINANCING.name();
    }
}
