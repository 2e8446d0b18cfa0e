/*
 * Answers a status query for an overseas payment batch from stored payment records. The stored
 * payments are looked up by batch ID, grouped, and handed to QueryPaymentUtil.async. The response
 * is then built from the same loaded list. Only the response currencies are mapped here: the four
 * currency fields of each detail are turned back into business codes.
 */
package kd.ebg.aqap.business.payment;

import com.google.common.base.Preconditions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.utils.AccessUtils;
import kd.ebg.aqap.business.payment.utils.OverseaPaymentConvertUtil;
import kd.ebg.aqap.business.payment.utils.QueryPaymentUtil;
import kd.ebg.aqap.common.entity.biz.pay.OverseaPayDetail;
import kd.ebg.aqap.common.entity.biz.querypay.QueryOverseaPayRequest;
import kd.ebg.aqap.common.entity.biz.querypay.QueryOverseaPayResponse;
import kd.ebg.aqap.common.framework.services.PaymentInfoService;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.biz.EBServiceMethod;
import kd.ebg.egf.common.log.MDCUtil;
import kd.ebg.egf.common.repository.currency.MappingCurrencyRepository;
import kd.ebg.egf.common.utils.string.StrUtil;

import org.slf4j.MDC;

public class QueryOverseaPayMethod implements EBServiceMethod<QueryOverseaPayRequest, QueryOverseaPayResponse> {


    /**
     * A response with no body is returned unchanged. Otherwise one map, created for this call, is
     * passed to every lookup.
     */
    @Override
    public QueryOverseaPayResponse mappingCurrency(QueryOverseaPayResponse response) {
        if (response.getBody() != null) {
            List<OverseaPayDetail> list = response.getBody().getDetails();
            Map<String, String> currencyMap = new HashMap<>(16);
            list.stream().forEach(item -> {
                String currency = MappingCurrencyRepository.getInstance().getBizMappingCurrency(item.getPayCurrency(), currencyMap);
                item.setPayCurrency(currency);
                currency = MappingCurrencyRepository.getInstance().getBizMappingCurrency(item.getPayerFeeCurrency(), currencyMap);
                item.setPayerFeeCurrency(currency);
                currency = MappingCurrencyRepository.getInstance().getBizMappingCurrency(item.getExchangeCurrency(), currencyMap);
                item.setExchangeCurrency(currency);
                currency = MappingCurrencyRepository.getInstance().getBizMappingCurrency(item.getProxyFeeCurrency(), currencyMap);
                item.setProxyFeeCurrency(currency);
            });
        }

        return response;
    }


    @Override
    public QueryOverseaPayResponse executeClientRequest(QueryOverseaPayRequest request, EBContext context) {
        // Checked before the MDC setup, so a refused call leaves the logging context as it was.
        AccessUtils.checkPaymentAllowed(context);

        //清除老的MDC上下文
        MDCUtil.clearBussinessMDC();
        //初始化MDC上下文
        MDCUtil.initMDC();
        //标记业务类型
        MDC.put("bussiness_type", "bussiness_process");


        String batchSeqID = request.getBody().getBatchSeqId();
        // Not wrapped here: a blank ID leaves this method as a raw IllegalArgumentException,
        // unlike the pay methods, which convert it into a pre-check exception.
        Preconditions.checkArgument(StrUtil.isNotBlank(batchSeqID), ResManager.loadKDString("批次流水号 不能为空", "QueryOverseaPayMethod_0", "ebg-aqap-business", new Object[0]));
        List<PaymentInfo> infoList = PaymentInfoService.getInstance().selectByBatchSeqID(batchSeqID);
        // An ID with no stored payments is reported as a pre-check failure with code unknown_batch
        // and the ID in the message.
        if (infoList.isEmpty()) {
            throw EBExceiptionUtil.preCheckException("unknown_batch",
                    String.format(ResManager.loadKDString("查无此批次号: %s", "QueryOverseaPayMethod_2", "ebg-aqap-business", new Object[0]), batchSeqID));
        }

        // Groups the loaded records into a set of lists before dispatch.
        Set<List<PaymentInfo>> paymentInfoSet = QueryPaymentUtil.setOfPay(infoList);

        QueryPaymentUtil.async(paymentInfoSet, request);

        // Built from infoList as it was loaded above, the same list that was given to the
        // grouping.
        return OverseaPaymentConvertUtil.getQueryOverseaPayResponse(infoList, request);
    }

    public boolean needCheckAccNo() {
        return true;
    }

    /**
     * Returns a literal name, whereas the pay methods use a BizName constant.
     */
    public String bizName() {
        return "queryOverseaPay";
    }

}
