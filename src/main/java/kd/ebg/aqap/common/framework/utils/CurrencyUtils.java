/*
 * Converts currency codes in two directions, using the mapping of each bank version. Bank to ISO
 * queries the mapping entity on each call. ISO to bank goes through MappingCurrencyRepository.
 * Both return the input unchanged when no mapping exists.
 */
package kd.ebg.aqap.common.framework.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.repository.currency.MappingCurrencyRepository;

/**
 * ISO币别与银行币别的转换, 按银行版本的币别映射(aqap_bank_currency)
 */
public class CurrencyUtils {

    /**
     * 当前上下文银行版本的银行币别转为ISO币别, 无映射时原样返回
     */
    public static String convert2Iso(String bankCurrency) {
        // The bank version comes from EBContext, so a context must be set for the calling thread.
        DynamicObject mapping = QueryServiceHelper.queryOne(MappingCurrencyRepository.BANK_ENTITY, "iso_currency",
                QFilter.of("bank_version_id=? and bank_currency=?", EBContext.getContext().getBankVersionID(),
                        bankCurrency).toArray());
        return mapping == null ? bankCurrency : mapping.getString("iso_currency");
    }

    /**
     * ISO币别转为当前上下文银行版本的银行币别, 无映射时原样返回
     */
    public static String convert2Bank(String isoCurrency) {
        EBContext context = EBContext.getContext();
        return convert2Bank(isoCurrency, context.getBankVersionID(), context.getCustomID());
    }

    /**
     * ISO币别转为银行版本的银行币别, 无映射时原样返回
     */
    public static String convert2Bank(String isoCurrency, String bankVersionID, String customID) {
        // The lookup uses the bank version and the ISO code.
        String bankCurrency = MappingCurrencyRepository.getInstance().getBankCurrency(bankVersionID, isoCurrency);
        return bankCurrency == null ? isoCurrency : bankCurrency;
    }
}
