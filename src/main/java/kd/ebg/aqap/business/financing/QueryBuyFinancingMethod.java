/*
 * Answers a status query for a batch of financing purchases from the stored records and, when the
 * stored status is still open, starts an asynchronous bank query to refresh it. The response is
 * built synchronously from the rows read here, possibly with their statuses changed to UNKNOWN in
 * memory, so any state the bank returns can only show up in a later query. A cache check on the
 * key made of customer id and batch id skips the refresh when that batch is already marked as
 * being queried.
 */
package kd.ebg.aqap.business.financing;

import com.google.common.base.Preconditions;

import java.net.MalformedURLException;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.financing.bank.BankFinancingRequest;
import kd.ebg.aqap.business.financing.cache.CacheQueryFinancingStorage;
import kd.ebg.aqap.business.financing.util.FinancingConvert;
import kd.ebg.aqap.business.financing.util.FinancingUtil;
import kd.ebg.aqap.business.lang.MultiLang;
import kd.ebg.aqap.common.entity.biz.financing.buy.BuyFinancingResponseDetail;
import kd.ebg.aqap.common.entity.biz.financing.buy.QueryBuyFinancingRequest;
import kd.ebg.aqap.common.entity.biz.financing.buy.QueryBuyFinancingRequestBody;
import kd.ebg.aqap.common.entity.biz.financing.buy.QueryBuyFinancingResponse;
import kd.ebg.aqap.common.entity.biz.status.FinancingState;
import kd.ebg.aqap.common.framework.biz.BizName;
import kd.ebg.aqap.common.framework.services.FinancingService;
import kd.ebg.aqap.common.model.financing.FinancingInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.biz.EBServiceMethod;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.repository.currency.MappingCurrencyRepository;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.string.StrUtil;

public class QueryBuyFinancingMethod implements EBServiceMethod<QueryBuyFinancingRequest, QueryBuyFinancingResponse> {

    private EBGLogger logger = EBGLogger.getInstance().getLogger(QueryBuyFinancingMethod.class);

    @Override
    public QueryBuyFinancingResponse mappingCurrency(QueryBuyFinancingResponse response) {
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
    public QueryBuyFinancingResponse executeClientRequest(QueryBuyFinancingRequest request, EBContext ebContext)
            throws MalformedURLException {

        QueryBuyFinancingRequestBody body = request.getBody();
        String batchSeqId = body.getBatchSeqId();

        // A null, empty or blank batch id raises IllegalArgumentException with the localized tip.
        Preconditions.checkArgument(StrUtil.isNotBlank(batchSeqId), MultiLang.getBatchNotEmptyTip());

        logger.info("获取到批次流水号{}", batchSeqId);
        FinancingService service = FinancingService.getInstance();
        // 查询该批次的所有记录
        List<FinancingInfo> infos = service.selectByBatchSeqID(batchSeqId);
        // An unknown batch is rejected with the "unknow_batch" pre-check code rather than answered
        // with an empty response.
        if (infos.isEmpty()) {
            throw EBExceiptionUtil.preCheckException("unknow_batch",
                    String.format(ResManager.loadKDString("查无批次号%s", "QueryBuyFinancingMethod_1", "ebg-aqap-business", new Object[]{}), batchSeqId));
        }

        //异步向银行查询理财交易状态，同步返回数据库查询的交易状态
        String customId = request.getHeader().getCustomId();
        String key = customId + "_" + batchSeqId;
        EBContext.initParameter();
        if (!CacheQueryFinancingStorage.checkRepeat(key)) {
            try {
                // The age of a submitting batch is taken from the first record's submitSuccessTime
                // only; a null time makes Duration.between throw, which the catch below logs.
                boolean isHasSubmmting = infos.stream().anyMatch((info) -> (info.getStatus() == FinancingState.SUBMITTING.getId()));
                if (isHasSubmmting) {
                    LocalDateTime submitSuccessTime = infos.get(0).getSubmitSuccessTime();
                    Duration duration = java.time.Duration.between(submitSuccessTime, LocalDateTime.now());
                    // toMinutes truncates: a submission made at 10:00 and queried at 10:20:59
                    // gives 20, which does not pass the check, while one queried at 10:21 gives 21
                    // and does.
                    long minutes = duration.toMinutes();
                    //提交中超过20分钟则置为未知，并异步向银行查询状态
                    if (minutes > 20) {
                        // The status is set on every record of the batch, and these same objects
                        // are what the response below is built from.
                        for (FinancingInfo financingInfo : infos) {
                            financingInfo.setStatus(FinancingState.UNKNOWN.getId());
                            financingInfo.setStatusName(FinancingState.UNKNOWN.getEnName());
                            financingInfo.setStatusMsg(FinancingState.UNKNOWN.getCnName());
                        }
                        BankFinancingRequest bankFinancingRequest = FinancingConvert.getBankFinancingRequest(infos, request.getHeader().getBizType());
                        FinancingUtil.asyncQuery(infos, bankFinancingRequest);
                    }
                } else if (infos.get(0).getStatus() == FinancingState.PACKAGED.getId()
                        || infos.get(0).getStatus() == FinancingState.SUCCESS.getId()
                        || infos.get(0).getStatus() == FinancingState.FAIL.getId()) {
                } else {
                    // Any other status of the first record starts an asynchronous bank query.
                    BankFinancingRequest bankFinancingRequest = FinancingConvert.getBankFinancingRequest(infos, request.getHeader().getBizType());
                    FinancingUtil.asyncQuery(infos, bankFinancingRequest);
                }

            } catch (Exception e) {
                // Any failure here is only logged, and the database statuses are still returned.
                logger.info("method查询理财相关交易状态失败{}", e.getMessage());
            }
        }else {
            // A batch already present in the cache gets no new bank query but still receives the
            // stored statuses.
            logger.info("当前批次已经存在同步查询的请求，本次查询请求不生效");
        }
        return FinancingConvert.convertToResponse(infos, request);
    }

    public boolean needCheckAccNo() {
        return true;
    }

    public String bizName() {
        return BizName.QUERY_BUY_FINANCING.name();
    }
}
