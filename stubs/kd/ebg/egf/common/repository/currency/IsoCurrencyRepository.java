/*
 * Stand-in for the gateway framework (kd.ebg.egf): the ISO currencies, entity aqap_iso_currency.
 */
package kd.ebg.egf.common.repository.currency;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.egf.common.model.currency.IsoCurrency;
import kd.ebg.egf.common.repository.EntityRows;

import org.springframework.stereotype.Component;

@Component
public class IsoCurrencyRepository {

    public static final String ENTITY = "aqap_iso_currency";

    public List<IsoCurrency> findAll() {
        List<IsoCurrency> currencies = new ArrayList<>();
        for (DynamicObject row : QueryServiceHelper.query(ENTITY, "*", null)) {
            currencies.add(EntityRows.toBean(row, IsoCurrency.class));
        }
        return currencies;
    }
}
