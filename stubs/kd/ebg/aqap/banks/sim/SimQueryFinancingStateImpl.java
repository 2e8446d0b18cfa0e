/*
 * The simulated bank EBG_SIM: the state of each financing of a bank batch (see SimFinancingBooks).
 */
package kd.ebg.aqap.banks.sim;

import kd.ebg.aqap.business.financing.atomic.IQueryFinancingState;
import kd.ebg.aqap.business.financing.bank.BankFinancingRequest;
import kd.ebg.aqap.business.financing.bank.EBBankFinancingResponse;
import kd.ebg.aqap.common.model.financing.FinancingInfo;

public class SimQueryFinancingStateImpl implements IQueryFinancingState {

    @Override
    public EBBankFinancingResponse doBiz(BankFinancingRequest request) {
        return SimFinancingImpl.setStates(request, info -> SimFinancingBooks.getInstance().query(info.getId()));
    }

    @Override
    public boolean match(FinancingInfo info) {
        return true;
    }
}
