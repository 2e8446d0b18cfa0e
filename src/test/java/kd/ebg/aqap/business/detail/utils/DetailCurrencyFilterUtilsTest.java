/*
 * Checks DetailCurrencyFilterUtils.filterCurrency on detail lists built only from currencies. With
 * the filter on, a detail in another currency is dropped. With open_currency_filter false, both
 * details are kept and their currency is set to the requested one.
 */
package kd.ebg.aqap.business.detail.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.ebg.aqap.business.TestRows;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.framework.start.GatewayStart;

import org.junit.jupiter.api.Test;

class DetailCurrencyFilterUtilsTest {

    /**
     * Only the currency is set on each detail, so the filter can depend on nothing else.
     */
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
        // Booted inside the test because the class has no BeforeAll hook.
        GatewayStart.boot();
        assertEquals(1, DetailCurrencyFilterUtils.filterCurrency(details("CNY", "USD"), "CNY").size());

        TestRows.withBusinessProperty("open_currency_filter", "false", () -> {
            List<DetailInfo> kept = DetailCurrencyFilterUtils.filterCurrency(details("CNY", "USD"), "CNY");
            assertEquals(Arrays.asList("CNY", "CNY"), Arrays.asList(kept.get(0).getCurrency(), kept.get(1).getCurrency()));
        });
    }
}
