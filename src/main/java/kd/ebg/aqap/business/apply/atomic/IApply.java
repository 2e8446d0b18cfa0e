/*
 * Bank-plugin contract for signing or cancelling the bank-enterprise agreement; apply is a named
 * entry point that simply passes the request to the inherited doBiz.
 */
package kd.ebg.aqap.business.apply.atomic;

import kd.ebg.aqap.business.apply.bank.BankApplyRequest;
import kd.ebg.aqap.business.apply.bank.EBBankApplyResponse;
import kd.ebg.egf.common.entity.base.EBRequest;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * 银企开通: 签约(A)或解约(D)协议
 */
public interface IApply extends IBankService<BankApplyRequest, EBBankApplyResponse, EBRequest> {

    default EBBankApplyResponse apply(BankApplyRequest request) {
        return doBiz(request);
    }
}
