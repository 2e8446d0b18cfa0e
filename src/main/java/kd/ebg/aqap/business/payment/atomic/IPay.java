/*
 * Bank plugin contract for submitting one bank batch of payments, which also reports its batch
 * limit and default query class.
 */
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * 银行插件: 付款
 */
public interface IPay extends IBankService<BankPayRequest, EBBankPayResponse, PaymentInfo> {

    /**
     * The default only forwards to the inherited doBiz, so a plugin supplies the payment logic
     * there.
     */
    default EBBankPayResponse pay(BankPayRequest request) {
        return doBiz(request);
    }

    /**
     * 一个银行批次最多的笔数
     */
    int getBatchSize();

    /**
     * 默认的付款查询实现类, 没有则为 null
     */
    Class<?> defaultQueryClass();
}
