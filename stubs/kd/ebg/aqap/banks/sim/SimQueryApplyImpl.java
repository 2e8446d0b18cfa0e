/*
 * The simulated bank as PAB_OPA: the kept state of an agreement, signed ("A") or cancelled ("D").
 */
package kd.ebg.aqap.banks.sim;

import kd.ebg.aqap.business.apply.atomic.IQueryApply;
import kd.ebg.aqap.business.apply.bank.BankQueryApplyRequest;
import kd.ebg.aqap.business.apply.bank.EBBankQueryApplyResponse;
import kd.ebg.egf.common.entity.base.EBRequest;

public class SimQueryApplyImpl implements IQueryApply {

    @Override
    public EBBankQueryApplyResponse doBiz(BankQueryApplyRequest request) {
        SimApplyBooks.Agreement agreement = SimApplyBooks.getInstance().find(request.getAccNo(), request.getThirdVoucher());
        EBBankQueryApplyResponse response = new EBBankQueryApplyResponse();
        response.setAccNo(agreement.accNo);
        response.setThirdVoucher(agreement.voucher);
        response.setStatus(agreement.status);
        response.setAuthURL(agreement.authURL());
        return response;
    }

    @Override
    public boolean match(EBRequest request) {
        return true;
    }
}
