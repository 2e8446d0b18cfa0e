/*
 * Bank-plugin contract for querying agreement status; queryApply forwards the bank-side query
 * request to the inherited doBiz and returns the bank's status response as it comes.
 */
package kd.ebg.aqap.business.apply.atomic;

import kd.ebg.aqap.business.apply.bank.BankQueryApplyRequest;
import kd.ebg.aqap.business.apply.bank.EBBankQueryApplyResponse;
import kd.ebg.egf.common.entity.base.EBRequest;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * 银企开通协议状态查询
 */
public interface IQueryApply extends IBankService<BankQueryApplyRequest, EBBankQueryApplyResponse, EBRequest> {

    default EBBankQueryApplyResponse queryApply(BankQueryApplyRequest request) {
        return doBiz(request);
    }
}
