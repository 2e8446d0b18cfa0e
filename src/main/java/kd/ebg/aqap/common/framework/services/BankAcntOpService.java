package kd.ebg.aqap.common.framework.services;

import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.repository.acnt.BankAcntRepository;

public class BankAcntOpService {

    private static final BankAcntOpService INSTANCE = new BankAcntOpService();

    public static BankAcntOpService getInstance() {
        return INSTANCE;
    }

    /**
     * @param overwrite 账号已存在时是否以新值更新
     */
    public void save(BankAcnt bankAcnt, boolean overwrite) {
        BankAcntRepository.getInstance().save(bankAcnt, overwrite);
    }
}
