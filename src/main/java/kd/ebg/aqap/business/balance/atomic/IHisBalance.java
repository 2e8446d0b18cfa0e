/*
 * Bank-plugin contract for historical balances over the request's date range; hisBalance is a
 * plain pass-through to the inherited doBiz.
 */
package kd.ebg.aqap.business.balance.atomic;

import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * 历史余额查询
 */
public interface IHisBalance extends IBankService<BankBalanceRequest, EBBankBalanceResponse, BankBalanceRequest> {

    default EBBankBalanceResponse hisBalance(BankBalanceRequest request) {
        return doBiz(request);
    }
}
