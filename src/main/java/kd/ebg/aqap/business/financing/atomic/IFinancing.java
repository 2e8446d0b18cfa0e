/*
 * Contract for a bank plugin that submits financing purchases or redemptions. financing forwards a
 * BankFinancingRequest to doBiz and gets back an EBBankFinancingResponse, with FinancingInfo as
 * the third IBankService type argument.
 */
package kd.ebg.aqap.business.financing.atomic;

import kd.ebg.aqap.business.financing.bank.BankFinancingRequest;
import kd.ebg.aqap.business.financing.bank.EBBankFinancingResponse;
import kd.ebg.aqap.common.model.financing.FinancingInfo;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * 银行插件: 理财申购(financingType 为 B)或赎回, 设置每笔明细的状态
 */
public interface IFinancing extends IBankService<BankFinancingRequest, EBBankFinancingResponse, FinancingInfo> {

    default EBBankFinancingResponse financing(BankFinancingRequest request) {
        return doBiz(request);
    }
}
