/*
 * The simulated bank as PAB_OPA: signs ("A") or cancels ("D") the agreement of an account in its books.
 */
package kd.ebg.aqap.banks.sim;

import kd.ebg.aqap.business.apply.atomic.IApply;
import kd.ebg.aqap.business.apply.bank.BankApplyRequest;
import kd.ebg.aqap.business.apply.bank.EBBankApplyResponse;
import kd.ebg.egf.common.entity.base.EBRequest;

public class SimApplyImpl implements IApply {

    @Override
    public EBBankApplyResponse doBiz(BankApplyRequest request) {
        String customerID = request.getHeader().getCustomerID();
        if (SimApplyBooks.CANCELLED.equals(request.getApplyType())) {
            return new EBBankApplyResponse(SimApplyBooks.getInstance().cancel(customerID, request.getAccNo()).voucher);
        }
        SimApplyBooks.Agreement agreement = SimApplyBooks.getInstance().sign(customerID, request.getAccNo());
        return new EBBankApplyResponse(agreement.voucher, agreement.authURL());
    }

    @Override
    public boolean match(EBRequest request) {
        return true;
    }
}
