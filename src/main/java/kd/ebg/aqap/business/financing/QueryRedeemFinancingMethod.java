/*
 * Answers a client's status query for a redemption batch. Records are loaded by batch sequence
 * number, and an unknown batch is rejected. A repeat check on the customer and batch key decides
 * whether a bank status query may be started. Submitting batches older than 20 minutes are marked
 * unknown and queried asynchronously. Batches not yet final are also queried. The response is
 * always built from the loaded record list.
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
import kd.ebg.aqap.business.financing.bank.EBBankFinancingResponse;
import kd.ebg.aqap.business.financing.cache.CacheQueryFinancingStorage;
import kd.ebg.aqap.business.financing.util.FinancingConvert;
import kd.ebg.aqap.business.financing.util.FinancingUtil;
import kd.ebg.aqap.business.lang.MultiLang;
import kd.ebg.aqap.common.entity.biz.financing.buy.BuyFinancingResponseDetail;
import kd.ebg.aqap.common.entity.biz.financing.redeem.QueryRedeemFinancingRequest;
import kd.ebg.aqap.common.entity.biz.financing.redeem.QueryRedeemFinancingRequestBody;
import kd.ebg.aqap.common.entity.biz.financing.redeem.QueryRedeemFinancingResponse;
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

/**
 * 功能描述： 赎回理财同步处理最终状态查询
 */
public class QueryRedeemFinancingMethod implements EBServiceMethod<QueryRedeemFinancingRequest, QueryRedeemFinancingResponse> {
    private EBGLogger logger = EBGLogger.getInstance().getLogger(QueryRedeemFinancingMethod.class);

    @Override
    public QueryRedeemFinancingResponse mappingCurrency(QueryRedeemFinancingResponse response) {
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
    public QueryRedeemFinancingResponse executeClientRequest(QueryRedeemFinancingRequest request, EBContext context) throws MalformedURLException {
        QueryRedeemFinancingRequestBody body = request.getBody();
        String batchSeqId = body.getBatchSeqId();
        // A blank batch number fails with IllegalArgumentException before any lookup.
        Preconditions.checkArgument(StrUtil.isNotBlank(batchSeqId), MultiLang.getBatchNotEmptyTip());
        logger.info("获取到批次流水号{}", batchSeqId);
        FinancingService service = FinancingService.getInstance();
        List<FinancingInfo> infos = service.selectByBatchSeqID(batchSeqId);
        // An empty result raises a pre-check exception with code unknow_batch and the batch number
        // in the message.
        if (infos.isEmpty()) {
            //数据库中查无此批次
            throw EBExceiptionUtil.preCheckException("unknow_batch", String.format(ResManager.loadKDString("查无批次号%s", "QueryRedeemFinancingMethod_1", "ebg-aqap-business", new Object[0]), batchSeqId));
        }
        //控制同一时间 某个客户 的同一批次号 只能查询一次
        String customId = request.getHeader().getCustomId();
        // The key joins customer ID and batch number, for example C1 and B9 give C1_B9.
        String key = customId + "_" + batchSeqId;
        EBBankFinancingResponse ebBankFinancingResponse = new EBBankFinancingResponse();
        ebBankFinancingResponse.setInfos(infos);
        EBContext.initParameter();
        //查询银行赎回交易处理结果
        if (!CacheQueryFinancingStorage.checkRepeat(key)) {
            try {
                // A single record in the submitting state sends the whole batch down this branch.
                boolean isHasSubmmting = infos.stream().anyMatch(info -> info.getStatus() == FinancingState.SUBMITTING.getId());
                if (isHasSubmmting) {//1 包含申请中
                    // The first record's submit time stands for the whole batch.
                    LocalDateTime submitSuccessTime = infos.get(0).getSubmitSuccessTime();
                    Duration duration = Duration.between(submitSuccessTime, LocalDateTime.now());
                    long minutes = duration.toMinutes();
                    // toMinutes truncates, so 20 minutes 59 seconds gives 20 and is not yet over
                    // the limit; within the limit nothing is queried.
                    if (minutes > 20L) { // 如果超过20分钟-->将交易状态置为sdk交易未知-->查询未知交易
                        // Every record in the list is set to unknown, including any that were not
                        // submitting.
                        for (FinancingInfo financingInfo : infos) {
                            financingInfo.setStatus(FinancingState.UNKNOWN.getId());
                            financingInfo.setStatusName(FinancingState.UNKNOWN.getEnName());
                            financingInfo.setStatusMsg(FinancingState.UNKNOWN.getCnName());
                        }
                        BankFinancingRequest bankFinancingRequest = FinancingConvert.getBankFinancingRequest(infos, request.getHeader().getBizType());
                        FinancingUtil.asyncQuery(infos, bankFinancingRequest);
                    }
                } else { // 不包含申请状态,逐笔拉取查询
                    // Only the first record's status is checked; packaged, success and fail need
                    // no bank query.
                    if (infos.get(0).getStatus() != FinancingState.PACKAGED.getId()
                            &&
                            infos.get(0).getStatus() != FinancingState.SUCCESS.getId()
                            &&
                            infos.get(0).getStatus() != FinancingState.FAIL.getId()
                    ) {
                        BankFinancingRequest bankFinancingRequest = FinancingConvert.getBankFinancingRequest(infos, request.getHeader().getBizType());
                        FinancingUtil.asyncQuery(infos, bankFinancingRequest);
                    }
                }
            } catch (Exception e) {
                // Failures are only logged, and the response below is still returned.
                logger.info("method查询理财相关交易状态失败{}", e.getMessage());
            }
        } else {
            logger.info("当前批次已经存在同步查询的请求，本次查询请求不生效");
        }
        return FinancingConvert.convertToResponse(infos, request);
    }

    public boolean needCheckAccNo() {
        return true;
    }

    public String bizName() {
        return BizName.QUERY_REDEEM_FINANCING.name();
    }
}
