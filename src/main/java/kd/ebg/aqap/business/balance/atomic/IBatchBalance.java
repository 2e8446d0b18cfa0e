/*
 * Bank-plugin contract for the balances of many accounts in one call; implementers report through
 * limit how many accounts a call may carry, and batchBalance forwards to doBiz.
 */
package kd.ebg.aqap.business.balance.atomic;

import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * 批量余额查询
 */
public interface IBatchBalance extends IBankService<BankBalanceRequest, EBBankBalanceResponse, BankBalanceRequest> {

    /**
     * 单次可查询的账号数
     */
    int limit();

    default EBBankBalanceResponse batchBalance(BankBalanceRequest request) {
        return doBiz(request);
    }
}
