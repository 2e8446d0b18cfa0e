/*
 * Stand-in for the gateway framework (kd.ebg.egf): the tenants' bank accounts.
 */
package kd.ebg.egf.common.framework.service.acnt;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.service.bank.BankLoginService;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.bank.login.BankLogin;
import kd.ebg.egf.common.repository.acnt.BankAcntRepository;
import kd.ebg.egf.common.repository.currency.MappingCurrencyRepository;

import org.springframework.stereotype.Component;

@Component
public class BankAcntService {

    private static final BankAcntService INSTANCE = new BankAcntService();

    public static BankAcntService getInstance() {
        return INSTANCE;
    }

    /**
     * null when the account is not held or is disabled (enable "0").
     */
    public BankAcnt selectEnableByCustomIDAndAccNo(String accNo, String customID) {
        return BankAcntRepository.getInstance().findEnableByCustomIDAndAccNo(customID, accNo);
    }

    public BankAcnt selectByCustomIDAndAccNo(String accNo, String customID) {
        return BankAcntRepository.getInstance().findByAccNoAndCustomID(accNo, customID);
    }

    /**
     * The account of the current request's tenant, or null.
     */
    public BankAcnt selectByAccNo(String accNo) {
        return BankAcntRepository.getInstance().findByAccNoAndCustomID(accNo, EBContext.getContext().getCustomID());
    }

    /**
     * The bank version of the login maps the ISO currency to a bank currency.
     */
    public boolean currencySupported(String isoCurrency, String bankLoginId, String customID) {
        BankLogin login = BankLoginService.getInstance().getByCustomIdAndLoginId(customID, bankLoginId);
        return login != null
                && MappingCurrencyRepository.getInstance().getBankCurrency(login.getBankVersionId(), isoCurrency) != null;
    }

    public void deleteByAccNo(String accNo) {
        BankAcntRepository.getInstance().deleteByAccNo(accNo);
    }
}
