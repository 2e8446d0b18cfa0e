/*
 * The simulated bank EBG_SIM: buys or redeems each financing of a bank batch (see SimFinancingBooks).
 */
package kd.ebg.aqap.banks.sim;

import java.util.function.Function;

import kd.ebg.aqap.business.financing.atomic.IFinancing;
import kd.ebg.aqap.business.financing.bank.BankFinancingRequest;
import kd.ebg.aqap.business.financing.bank.EBBankFinancingResponse;
import kd.ebg.aqap.common.entity.biz.status.FinancingState;
import kd.ebg.aqap.common.framework.services.FinancingService;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.model.financing.FinancingInfo;

public class SimFinancingImpl implements IFinancing {

    @Override
    public EBBankFinancingResponse doBiz(BankFinancingRequest request) {
        return setStates(request, info -> SimFinancingBooks.getInstance().submit(info.getId(), info.getFinancingType(),
                info.getAccNo(), CurrencyUtils.convert2Bank(info.getCurrency()), info.getProductCode(), info.getAmount()));
    }

    /**
     * Sets each financing's state from the bank's {state, message} for it.
     */
    static EBBankFinancingResponse setStates(BankFinancingRequest request, Function<FinancingInfo, String[]> bank) {
        for (FinancingInfo info : request.getInfos()) {
            String[] state = bank.apply(info);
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
