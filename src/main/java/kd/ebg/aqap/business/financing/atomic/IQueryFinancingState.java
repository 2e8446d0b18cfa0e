/*
 * Uses the same request and response types as IFinancing, so a BankFinancingRequest of the kind
 * built for submission can also drive the state query through doBiz.
 */
package kd.ebg.aqap.business.financing.atomic;

import kd.ebg.aqap.business.financing.bank.BankFinancingRequest;
import kd.ebg.aqap.business.financing.bank.EBBankFinancingResponse;
import kd.ebg.aqap.common.model.financing.FinancingInfo;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * 银行插件: 查询已提交的理财申购/赎回的状态, 设置每笔明细的状态
 */
public interface IQueryFinancingState extends IBankService<BankFinancingRequest, EBBankFinancingResponse, FinancingInfo> {

    default EBBankFinancingResponse queryFinancingState(BankFinancingRequest request) {
        return doBiz(request);
    }
}
