/*
 * The simulated bank EBG_SIM: the state of each financing of a bank batch (see SimFinancingBooks).
 */
package kd.ebg.aqap.banks.sim;

import kd.ebg.aqap.business.financing.atomic.IQueryFinancingState;
import kd.ebg.aqap.business.financing.bank.BankFinancingRequest;
import kd.ebg.aqap.business.financing.bank.EBBankFinancingResponse;
import kd.ebg.aqap.common.entity.biz.status.FinancingState;
import kd.ebg.aqap.common.framework.services.FinancingService;
import kd.ebg.aqap.common.model.financing.FinancingInfo;

public class SimQueryFinancingStateImpl implements IQueryFinancingState {

    @Override
    public EBBankFinancingResponse doBiz(BankFinancingRequest request) {
        for (FinancingInfo info : request.getInfos()) {
            String[] state = SimFinancingBooks.getInstance().query(info.getId());
            FinancingService.setState(info, FinancingState.valueOf(state[0]), state[1]);
        }
        EBBankFinancingResponse response = new EBBankFinancingResponse();
        response.setInfos(request.getInfos());
        return response;
    }

    @Override
    public boolean match(FinancingInfo info) {
        return true;
    }
}
