/*
 * Bank plugin contract for querying the results of a submitted payment batch; queryPay only
 * forwards to the inherited doBiz.
 */
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * 银行插件: 付款结果查询
 */
public interface IQueryPay extends IBankService<BankPayRequest, EBBankPayResponse, PaymentInfo> {

    default EBBankPayResponse queryPay(BankPayRequest request) {
        return doBiz(request);
    }
}
