/*
 * Singleton facade over the currency and account repositories. It lists supported ISO currency
 * codes, checks whether a bank version maps a currency, and forwards account saves.
 */
package kd.ebg.aqap.common.framework.services;

import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.model.currency.IsoCurrency;
import kd.ebg.egf.common.repository.acnt.BankAcntRepository;
import kd.ebg.egf.common.repository.currency.IsoCurrencyRepository;
import kd.ebg.egf.common.repository.currency.MappingCurrencyRepository;

public class BankAcntOpService {

    private static final BankAcntOpService INSTANCE = new BankAcntOpService();

    public static BankAcntOpService getInstance() {
        return INSTANCE;
    }

    /**
     * 银企支持的(ISO)币别
     */
    public List<String> getEbCurrencies() {
        // Fetches the repository bean from the Spring context on every call and maps each
        // IsoCurrency to its ISO code, keeping the repository's order.
        return SpringContextUtil.getBean(IsoCurrencyRepository.class).findAll().stream().map(IsoCurrency::getIsoCode).collect(Collectors.toList());
    }

    /**
     * 银行版本配置了该币别的映射
     */
    public boolean currencySupportedByBankVersionID(String isoCurrency, String bankVersionID, String customID) {
        // A version supports a currency exactly when the mapping repository returns a non-null
        // bank currency for that version and ISO code.
        return MappingCurrencyRepository.getInstance().getBankCurrency(bankVersionID, isoCurrency) != null;
    }

    /**
     * @param overwrite 账号已存在时是否以新值更新
     */
    public void save(BankAcnt bankAcnt, boolean overwrite) {
        BankAcntRepository.getInstance().save(bankAcnt, overwrite);
    }
}
