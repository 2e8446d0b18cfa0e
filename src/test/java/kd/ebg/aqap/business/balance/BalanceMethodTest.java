/*
 * Tests BalanceMethod for the TODAY_BALANCE, HISTORY_BALANCE and BATCH_BALANCE sub-business types,
 * on two accounts synced at startup, one in CNY and one in USD. Per-account problems come back as
 * rows with an error field, while a request whose accounts are all unknown fails as a whole.
 * History balances are expected per day, and a batch period ending today is expected to split into
 * today's row plus history rows. The tests also toggle the currency filter property and check that
 * a disabled login is refused.
 */
package kd.ebg.aqap.business.balance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;
import java.time.LocalDate;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.business.TestRows;
import kd.ebg.egf.common.framework.start.GatewayStart;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BalanceMethodTest {

    /**
     * Captured once, so every expected date in the class refers to the same day.
     */
    static final LocalDate TODAY = LocalDate.now();

    @BeforeAll
    static void boot() {
        GatewayStart.boot();
        TestRows.syncAccount("6222001", "CNY", "EBG_SIM-demo");
        TestRows.syncAccount("2002", "USD", "EBG_SIM-demo");
    }

    /**
     * startDate and endDate are sent only when start is non-null; when start is null, end is
     * ignored.
     */
    static JSONObject balance(String subBizType, String currency, String accNos, LocalDate start, LocalDate end) {
        String json = "{\"header\":{\"customId\":\"demo\",\"subBizType\":\"" + subBizType + "\",\"currency\":\""
                + currency + "\"},\"body\":{\"accNos\":[" + accNos + "]"
                + (start == null ? "" : ",\"startDate\":\"" + start + "\",\"endDate\":\"" + end + "\"") + "}}";
        return JSON.parseObject(GatewayStart.serve("BalanceMethod", json));
    }

    static JSONArray balances(JSONObject answer) {
        return answer.getJSONObject("body").getJSONArray("balances");
    }

    @Test
    void todayBalanceFromTheBooksAndAnErrorRowForAnUnknownAccount() {
        // For a known and an unknown account, one row per account comes back in request order, and
        // the unknown one carries an error instead of failing the request.
        JSONArray rows = balances(balance("TODAY_BALANCE", "CNY", "\"6222001\",\"9999\"", null, null));
        assertEquals(2, rows.size());
        assertEquals(new BigDecimal("517999.50"), rows.getJSONObject(0).getBigDecimal("balance"));
        assertNull(rows.getJSONObject(0).getString("error"));
        assertEquals("9999", rows.getJSONObject(1).getString("accNo"));
        assertEquals("银行账号没有在银企云维护", rows.getJSONObject(1).getString("error"));
    }

    @Test
    void historyBalanceIsComputedPerDayFromTheTransactions() {
        // The range today-4 to today-1 inclusive gives four rows. The daily changes traced from
        // the expected values are +20000.00, -500.00 and -1200.50, and today's 517999.50 is a
        // further -300.00.
        JSONArray rows = balances(balance("HISTORY_BALANCE", "CNY", "\"6222001\"", TODAY.minusDays(4), TODAY.minusDays(1)));
        assertEquals(4, rows.size());
        assertEquals(new BigDecimal("500000.00"), rows.getJSONObject(0).getBigDecimal("balance"));
        assertEquals(new BigDecimal("520000.00"), rows.getJSONObject(1).getBigDecimal("balance"));
        assertEquals(new BigDecimal("519500.00"), rows.getJSONObject(2).getBigDecimal("balance"));
        assertEquals(new BigDecimal("518299.50"), rows.getJSONObject(3).getBigDecimal("balance"));
        assertEquals(TODAY.minusDays(1).toString(), rows.getJSONObject(3).getString("balanceDateTime").substring(0, 10));
    }

    @Test
    void batchBalanceSplitsAPeriodEndingTodayIntoTodayAndHistory() {
        // The range today-2 to today gives three rows: today's balance first, then history from
        // today-2.
        JSONArray rows = balances(balance("BATCH_BALANCE", "CNY", "\"6222001\"", TODAY.minusDays(2), TODAY));
        assertEquals(3, rows.size());
        assertEquals(TODAY.toString(), rows.getJSONObject(0).getString("balanceDateTime").substring(0, 10));
        assertEquals(TODAY.minusDays(2).toString(), rows.getJSONObject(1).getString("balanceDateTime").substring(0, 10));

        // A range ending before today yields only history, two days here. With no dates, only
        // today's row comes back.
        assertEquals(2, balances(balance("BATCH_BALANCE", "CNY", "\"6222001\"", TODAY.minusDays(3), TODAY.minusDays(2))).size());
        assertEquals(1, balances(balance("BATCH_BALANCE", "CNY", "\"6222001\"", null, null)).size());
    }

    @Test
    void refusesOnlyUnknownAccountsAndAnUnknownSubBizType() {
        // Unlike the mixed case, a request whose accounts are all unknown is expected to fail with
        // PRECHECK_ERROR.
        assertEquals("PRECHECK_ERROR", balance("TODAY_BALANCE", "CNY", "\"9998\"", null, null).getString("code"));
        assertEquals("不支持的子业务类型:MONTH_BALANCE",
                balance("MONTH_BALANCE", "CNY", "\"6222001\"", null, null).getString("message"));
    }

    @Test
    void currencyFilterFlagsOrRewritesAnotherCurrency() {
        // Account 2002 was synced in USD, so a CNY request gets a mismatch error row.
        JSONObject row = balances(balance("TODAY_BALANCE", "CNY", "\"2002\"", null, null)).getJSONObject(0);
        assertEquals("业务上送的币别CNY与银行响应的币别USD不一致", row.getString("error"));

        // With open_currency_filter false, the same row is kept and its currency is rewritten to
        // the requested CNY.
        TestRows.withBusinessProperty("open_currency_filter", "false", () -> {
            JSONObject kept = balances(balance("TODAY_BALANCE", "CNY", "\"2002\"", null, null)).getJSONObject(0);
            assertNull(kept.getString("error"));
            assertEquals("CNY", kept.getString("currency"));
            assertEquals(new BigDecimal("100000.00"), kept.getBigDecimal("balance"));
        });
    }

    @Test
    void aDisabledLoginIsNotQueried() {
        // The account is synced while the login is enabled, and the login is saved again as
        // disabled, so the refusal comes from the login's state at query time.
        DynamicObject login = TestRows.saveLogin("EBG_SIM-off", "1", "0");
        TestRows.syncAccount("2003", "CNY", "EBG_SIM-off");
        login.set("enable", "0");
        SaveServiceHelper.save(new DynamicObject[]{login});

        assertEquals("当前前置机EBG_SIM-off不可用，不允许查询",
                balance("TODAY_BALANCE", "CNY", "\"2003\"", null, null).getString("message"));
    }
}
