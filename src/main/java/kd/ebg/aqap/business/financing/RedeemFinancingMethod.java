/*
 * Accepts a batch redemption request and hands it to the bank asynchronously. Checks cover
 * structure, batch number uniqueness and business numbers, and their failures become pre-check or
 * duplicate exceptions. The request is converted to a bank request. Under an in-memory key for
 * customer and batch, its records are saved and passed to async submission. The response is built
 * from the converted records in every case, with request currencies mapped to ISO and response
 * currencies to business codes.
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
import kd.ebg.aqap.common.entity.biz.financing.buy.BuyFinancingResponseDetail;
import kd.ebg.aqap.common.entity.biz.financing.redeem.RedeemFinancingRequest;
import kd.ebg.aqap.common.entity.biz.financing.redeem.RedeemFinancingRequestDetail;
import kd.ebg.aqap.common.entity.biz.financing.redeem.RedeemFinancingResponse;
import kd.ebg.aqap.common.framework.biz.BizName;
import kd.ebg.aqap.common.framework.services.FinancingService;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBDuplicateException;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.biz.EBServiceMethod;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.repository.currency.MappingCurrencyRepository;
import kd.ebg.egf.common.utils.collect.CollectionUtil;

public class RedeemFinancingMethod implements EBServiceMethod<RedeemFinancingRequest, RedeemFinancingResponse> {
    private EBGLogger logger = EBGLogger.getInstance().getLogger(RedeemFinancingMethod.class);
    /*
     * 币种映射
     * */
    @Override
    public RedeemFinancingRequest mappingCurrency(RedeemFinancingRequest request) {
        // Each detail's currency is replaced in place by its ISO code, with one map passed for all
        // items of the call.
        List<RedeemFinancingRequestDetail> list = request.getBody().getDetails();
        Map<String, String> currencyMap = new HashMap<>(16);
        list.stream().forEach(item -> {
            String currency = item.getCurrency();
            currency = MappingCurrencyRepository.getInstance().getISOMappingCurrency(currency, currencyMap);
            item.setCurrency(currency);
        });
        return request;
    }

    /*
     * 响应币种映射
     * */
    @Override
    public RedeemFinancingResponse mappingCurrency(RedeemFinancingResponse response) {
        if (response.getBody() != null) {
            List<BuyFinancingResponseDetail> list = response.getBody().getDetails();
            Map<String, String> currencyMap = new HashMap<>(16);
            if (CollectionUtil.isNotEmpty(list)) {
                list.stream().forEach(item -> {
                    String currency = MappingCurrencyRepository.getInstance().getBizMappingCurrency(item.getCurrency(), currencyMap);
                    item.setCurrency(currency);
                });
            }
        }
        return response;
    }

    @Override
    public RedeemFinancingResponse executeClientRequest(RedeemFinancingRequest request, EBContext context) throws MalformedURLException {
        String batchSeqID = "";
        try {
            // The structure check runs before the batch number is read from the body.
            FinancingChecker.checkStructure(request);
            batchSeqID = request.getBody().getBatchSeqId();
            //检查批次号是否唯一
            FinancingChecker.checkBatchSeqIDUnique(batchSeqID);
            FinancingChecker.checkBizNo(request);
        } catch (IllegalArgumentException e) {
            // Validation failures become pre-check exceptions, and a repeated batch number becomes
            // a duplicate exception.
            throw EBExceiptionUtil.preCheckException(e.getMessage(), e);
        } catch (EBDuplicateException e) {
            throw EBExceiptionUtil.duplicateException(e.getMessage(), e);
        }
        //转换为银行理财请求
        BankFinancingRequest bankRequest = FinancingConvert.convert(request);
        String key = request.getHeader().getCustomId() + "_" + batchSeqID;
        //控制同一时间 某个客户 的某一批次号 只能提交一次
        if (!CacheFinancingStorage.checkRepeat(key)) {
            try {
                //保存数据库
                FinancingService.getInstance().insertAll(bankRequest.getInfos());
                //异步提交到银行处理
                FinancingUtil.async(bankRequest.getInfos(), bankRequest);
            } finally {
                // The key is released whether the insert or the hand-off succeeds or fails.
                CacheFinancingStorage.release(key);
            }
        } else {
            logger.error("当前理财接口请求出现重复，业务批次号： {}", batchSeqID);
        }
        // The response currency comes from the request header.
        return FinancingConvert.convertRedeem(bankRequest.getInfos(), request.getHeader().getCurrency());
    }

    public boolean needCheckAccNo() {
        return true;
    }

    public String bizName() {
        return BizName.REDEEM_FINANCING.name();
    }

}
