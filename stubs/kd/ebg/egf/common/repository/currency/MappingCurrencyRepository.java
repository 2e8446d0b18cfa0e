/*
 * Stand-in for the gateway framework (kd.ebg.egf): currency mappings.
 * aqap_currency_mapping: the ERP's (business) code biz_currency to iso_currency;
 * aqap_bank_currency: a bank version's code bank_currency for iso_currency.
 * A code without a mapping stays as it is.
 */
package kd.ebg.egf.common.repository.currency;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class MappingCurrencyRepository {

    public static final String ENTITY = "aqap_currency_mapping";

    public static final String BANK_ENTITY = "aqap_bank_currency";

    private static final MappingCurrencyRepository INSTANCE = new MappingCurrencyRepository();

    public static MappingCurrencyRepository getInstance() {
        return INSTANCE;
    }

    public String getISOMappingCurrency(String bizCurrency) {
        return map("biz_currency", bizCurrency, "iso_currency");
    }

    public String getISOMappingCurrency(String bizCurrency, Map<String, String> cache) {
        return cache.computeIfAbsent("biz:" + bizCurrency, k -> map("biz_currency", bizCurrency, "iso_currency"));
    }

    public String getBizMappingCurrency(String isoCurrency, Map<String, String> cache) {
        return cache.computeIfAbsent("iso:" + isoCurrency, k -> map("iso_currency", isoCurrency, "biz_currency"));
    }

    public String getBizMappingCurrency(String isoCurrency) {
        return map("iso_currency", isoCurrency, "biz_currency");
    }

    public String getBankCurrency(String bankVersionID, String isoCurrency) {
        DynamicObject row = QueryServiceHelper.queryOne(BANK_ENTITY, "bank_currency",
                QFilter.of("bank_version_id=? and iso_currency=?", bankVersionID, isoCurrency).toArray());
        return row == null ? null : row.getString("bank_currency");
    }

    private String map(String from, String currency, String to) {
        if (currency == null) {
            return null;
        }
        DynamicObject row = QueryServiceHelper.queryOne(ENTITY, to, QFilter.of(from + "=?", currency).toArray());
        return row == null ? currency : row.getString(to);
    }
}
