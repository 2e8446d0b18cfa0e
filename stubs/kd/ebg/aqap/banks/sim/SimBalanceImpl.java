/*
 * The simulated bank EBG_SIM: today's balance of each requested account, from its books.
 */
package kd.ebg.aqap.banks.sim;

import java.time.LocalDate;
import java.time.LocalDateTime;

import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.egf.common.model.bank.BankAcnt;

public class SimBalanceImpl implements IBalance {

    @Override
    public EBBankBalanceResponse doBiz(BankBalanceRequest request) {
        EBBankBalanceResponse response = new EBBankBalanceResponse();
        for (BankAcnt acnt : request.getBankAcntList()) {
            response.getBalances().add(balanceInfo(acnt, LocalDate.now(), LocalDateTime.now()));
        }
        return response;
    }

    static BalanceInfo balanceInfo(BankAcnt acnt, LocalDate day, LocalDateTime time) {
        BalanceInfo info = new BalanceInfo();
        info.setBankAcnt(acnt);
        info.setBankCurrency(CurrencyUtils.convert2Bank(acnt.getCurrency(), SimBank.BANK_VERSION, acnt.getCustomID()));
        info.setBalance(SimBank.getInstance().balanceAt(acnt.getAccNo(), info.getBankCurrency(), day));
        info.setAvailableBalance(info.getBalance());
        info.setBalanceDateTime(time);
        return info;
    }

    @Override
    public boolean match(BankBalanceRequest request) {
        return true;
    }
}
