/*
 * Blocks balance and transaction-detail queries whose currency a bank service implementation
 * cannot handle, before the query reaches that implementation. Each check takes the runtime class
 * name of the service and asks the matching config utility, BalanceCurrencyModelUtil or
 * DetailCurrencyModelUtil, which restriction applies. It then either returns quietly or throws a
 * pre-check exception with a localised message. A class listed in neither set passes without any
 * currency test.
 */
package kd.ebg.aqap.business.util;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;

public class CurrencyPreCheckUtil {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(CurrencyPreCheckUtil.class);

    /**
     * 检查余额查询接口策略的币别是否合理
     *
     * @param iBankService 接口实现类
     * @param acnt         本地账号对象
     * @param bankCurrency 业务上送得币别信息
     */
    public static void checkBalanceCurrency(IBankService iBankService, BankAcnt acnt, String bankCurrency) {
        // getClass().getName() gives the runtime class's fully qualified name, so a subclass or
        // proxy is looked up under its own name, not the name that was listed.
        String className = iBankService.getClass().getName();
        // The single-currency rule is tested first, so a class listed under both keys gets only
        // this check and never the CNY one.
        if (BalanceCurrencyModelUtil.isOneCurrencyModel(className)) {
            // The request currency is converted before the comparison, so the account's stored
            // currency is compared with the converted form, not the raw value passed in.
            String bankIsoCurrency = CurrencyUtils.convert2Iso(bankCurrency);
            String acntCurrency = acnt.getCurrency();
            // The account currency is the receiver of equals, so it must be non-null. Example:
            // account currency USD and a request that converts to CNY do not match, so the query
            // is aborted.
            if (!acntCurrency.equals(bankIsoCurrency)) {
                logger.info("该余额接口实现类{}不支持多币别账号，检查到账号{}的币别{}与业务上送币别{}不一致，中断查询",
                        className, acnt.getAccNo(), acntCurrency, bankIsoCurrency);
                throw EBExceiptionUtil.preCheckException(ResManager.loadKDString("该余额接口不支持多币别账户",
                        "CurrencyPreCheckUtil_0", "ebg-aqap-business", new Object[0]));
            }
        } else if (BalanceCurrencyModelUtil.isCNYCurrencyModel(className)) {
            String bankIsoCurrency = CurrencyUtils.convert2Iso(bankCurrency);
            // Putting the constant first makes a null conversion result count as a mismatch that
            // throws.
            if (!"CNY".equals(bankIsoCurrency)) {
                logger.info("该余额接口实现类{}仅支持人民币账户，检查到业务上送币别{}与CNY不一致，中断查询",
                        className, bankIsoCurrency);
                throw EBExceiptionUtil.preCheckException(ResManager.loadKDString("该余额接口仅支持人民币账户",
                        "CurrencyPreCheckUtil_1", "ebg-aqap-business", new Object[0]));
            }
        }
    }


    /**
     * 检查交易明细查询接口策略的币别是否合理
     *
     * @param iBankService 接口实现类
     * @param acntCurrency 本地账号的币别信息
     * @param bankCurrency 业务上送得币别信息
     */
    public static void checkDetailCurrency(IBankService iBankService, String acntCurrency, String bankCurrency) {
        // Same flow as checkBalanceCurrency, but the account currency arrives as a plain string
        // and the restriction lists come from DetailCurrencyModelUtil.
        String className = iBankService.getClass().getName();
        if (DetailCurrencyModelUtil.isOneCurrencyModel(className)) {
            String bankIsoCurrency = CurrencyUtils.convert2Iso(bankCurrency);
            // acntCurrency must be non-null, and the check passes only when the converted request
            // currency equals it exactly.
            if (!acntCurrency.equals(bankIsoCurrency)) {
                logger.info("该交易明细接口实现类{}不支持多币别账号，检查到账号的币别{}与业务上送币别{}不一致，中断查询",
                        className, acntCurrency, bankIsoCurrency);
                throw EBExceiptionUtil.preCheckException(ResManager.loadKDString("该交易明细接口不支持多币别账户",
                        "CurrencyPreCheckUtil_2", "ebg-aqap-business", new Object[0]));
            }
        } else if (DetailCurrencyModelUtil.isCNYCurrencyModel(className)) {
            String bankIsoCurrency = CurrencyUtils.convert2Iso(bankCurrency);
            // Any converted value other than the exact string "CNY", lowercase "cny" included,
            // throws.
            if (!"CNY".equals(bankIsoCurrency)) {
                logger.info("该交易明细接口实现类{}仅支持人民币账户，检查到业务上送币别{}与CNY不一致，中断查询",
                        className, bankIsoCurrency);
                throw EBExceiptionUtil.preCheckException(ResManager.loadKDString("该交易明细接口仅支持人民币账户",
                        "CurrencyPreCheckUtil_3", "ebg-aqap-business", new Object[0]));
            }
        }
    }
}
