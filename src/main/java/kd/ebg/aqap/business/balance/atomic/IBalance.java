/*
 * Bank-plugin contract for today's balance; balance forwards to the inherited doBiz, with the bank
 * request type also used as the third type argument.
 */
package kd.ebg.aqap.business.balance.atomic;

import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * 当日余额查询
 */
public interface IBalance extends IBankService<BankBalanceRequest, EBBankBalanceResponse, BankBalanceRequest> {

    default EBBankBalanceResponse balance(BankBalanceRequest request) {
        return doBiz(request);
    }
}
