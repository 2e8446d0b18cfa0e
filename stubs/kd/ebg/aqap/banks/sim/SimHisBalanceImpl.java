/*
 * The simulated bank EBG_SIM: each requested account's balance at the end of each day of the period.
 */
package kd.ebg.aqap.banks.sim;

import java.time.LocalDate;

import kd.ebg.aqap.business.balance.atomic.IHisBalance;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.model.bank.BankAcnt;

public class SimHisBalanceImpl implements IHisBalance {

    @Override
    public EBBankBalanceResponse doBiz(BankBalanceRequest request) {
        EBBankBalanceResponse response = new EBBankBalanceResponse();
        for (BankAcnt acnt : request.getBankAcntList()) {
            for (LocalDate day = request.getStartDate(); !day.isAfter(request.getEndDate()); day = day.plusDays(1)) {
                response.getBalances().add(SimBalanceImpl.balanceInfo(acnt, day, day.atTime(23, 59, 59)));
            }
        }
        return response;
    }

    @Override
    public boolean match(BankBalanceRequest request) {
        return true;
    }
}
