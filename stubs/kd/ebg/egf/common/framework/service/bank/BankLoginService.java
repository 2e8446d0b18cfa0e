/*
 * Stand-in for the gateway framework (kd.ebg.egf): the tenants' bank logins.
 */
package kd.ebg.egf.common.framework.service.bank;

import kd.ebg.egf.common.model.bank.login.BankLogin;
import kd.ebg.egf.common.repository.bank.login.BankLoginRepository;

public class BankLoginService {

    private static final BankLoginService INSTANCE = new BankLoginService();

    public static BankLoginService getInstance() {
        return INSTANCE;
    }

    public BankLogin getByCustomIdAndLoginId(String customID, String bankLoginID) {
        return BankLoginRepository.getInstance().findByBankLoginIdAndCustomId(bankLoginID, customID);
    }
}
