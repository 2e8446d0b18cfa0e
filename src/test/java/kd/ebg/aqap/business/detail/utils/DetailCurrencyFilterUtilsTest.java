package kd.ebg.aqap.business.detail.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.framework.start.GatewayStart;

import org.junit.jupiter.api.Test;

class DetailCurrencyFilterUtilsTest {

    static List<DetailInfo> details(String... currencies) {
        List<DetailInfo> details = new ArrayList<>();
        for (String currency : currencies) {
            DetailInfo detail = new DetailInfo();
            detail.setCurrency(currency);
            details.add(detail);
        }
        return details;
    }

    @Test
    void dropsOtherCurrenciesWhenTheFilterIsOnAndRewritesThemWhenOff() {
        GatewayStart.boot();
        assertEquals(1, DetailCurrencyFilterUtils.filterCurrency(details("CNY", "USD"), "CNY").size());

        DynamicObject property = new DynamicObject("aqap_object_properties");
        property.set("attr_key", "open_currency_filter");
        property.set("object_name", "BUSINESS");
        property.set("attr_value", "false");
        SaveServiceHelper.save(new DynamicObject[]{property});
        try {
            List<DetailInfo> kept = DetailCurrencyFilterUtils.filterCurrency(details("CNY", "USD"), "CNY");
            assertEquals(Arrays.asList("CNY", "CNY"), Arrays.asList(kept.get(0).getCurrency(), kept.get(1).getCurrency()));
        } finally {
            DeleteServiceHelper.delete("aqap_object_properties", QFilter.of("attr_key=?", "open_currency_filter").toArray());
        }
    }
}
