/*
 * Drives the BankDetailTask service end to end through GatewayStart.serve with JSON request
 * strings, then checks the parsed answer, the rows in aqap_detail_sync_record and keys in
 * CosmicCache. Account 6222001 is written once before all tests, and the store and cache stay
 * shared between them. Each test therefore uses its own start and end pair (today; five to one
 * days back; nine days back to today; ten days back), which keeps its record counts apart.
 */
package kd.ebg.aqap.business.payment.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.concurrent.TimeUnit;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.aqap.business.TestRows;
import kd.ebg.egf.common.cache.CosmicCache;
import kd.ebg.egf.common.framework.start.GatewayStart;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BankDetailTaskTest {

    /**
     * Fixed once at class load, so every period and cache key in the tests is built from the same
     * day.
     */
    static final LocalDate TODAY = LocalDate.now();

    @BeforeAll
    static void boot() {
        GatewayStart.boot();
        TestRows.syncAccount("6222001", "CNY", "EBG_SIM-demo");
    }

    static JSONObject detail(LocalDate start, LocalDate end) {
        // CNY goes in as a ready JSON fragment with its trailing comma; the other overload takes
        // an empty string to leave the currency field out.
        return detail(start, end, "\"currency\":\"CNY\",");
    }

    static JSONObject detail(LocalDate start, LocalDate end, String currency) {
        // LocalDate.toString gives the ISO year-month-day form that the dates are sent in.
        return JSON.parseObject(GatewayStart.serve("BankDetailTask", "{\"header\":{\"customId\":\"demo\"},\"body\":"
                + "{\"accNo\":\"6222001\"," + currency + "\"startDate\":\"" + start + "\",\"endDate\":\"" + end + "\"}}"));
    }

    static int syncRecords(LocalDate start, LocalDate end) {
        return QueryServiceHelper.query("aqap_detail_sync_record", "id", QFilter.of(
                "acc_no=? and start_date=? and end_date=?", "6222001", start, end).toArray()).size();
    }

    @Test
    void todaysTransactionsAreSyncedAndStored() {
        JSONArray details = detail(TODAY, TODAY).getJSONArray("details");
        assertEquals(1, details.size());
        // BigDecimal equality counts scale, so the amount must come back as 300.00, not 300 or
        // 300.0.
        assertEquals(new BigDecimal("300.00"), details.getJSONObject(0).getBigDecimal("debitAmount"));
        assertEquals("CNY", details.getJSONObject(0).getString("currency"));
        assertEquals("EBG_SIM-demo", details.getJSONObject(0).getString("bankLoginID"));
    }

    @Test
    void aPastPeriodIsReadOverSeveralPagesAndStoredOnce() {
        LocalDate start = TODAY.minusDays(5);
        LocalDate end = TODAY.minusDays(1);
        assertEquals(3, detail(start, end).getIntValue("totalElements"));
        // A second identical query gives the same three details, yet only one sync record exists
        // afterwards, and the period's flag key holds 1.
        assertEquals(3, detail(start, end).getIntValue("totalElements"));
        assertEquals(1, syncRecords(start, end));
        assertEquals("1", CosmicCache.get("eb_detailFlag__demo_EBG_SIM_6222001_" + start + "_" + end + "_CNY"));
    }

    @Test
    void aPeriodEndingTodayHasTodayAndTheEarlierDays() {
        JSONObject answer = detail(TODAY.minusDays(9), TODAY, "");
        assertEquals(4, answer.getIntValue("totalElements"));
        // Index 3 of the four details is today, so the earlier days come first.
        assertEquals(TODAY.toString(), answer.getJSONArray("details").getJSONObject(3).getString("transDate"));
        assertEquals(1, QueryServiceHelper.query("aqap_detail_sync_record", "id",
                QFilter.of("acc_no=? and start_date=?", "6222001", TODAY.minusDays(9)).toArray()).size());
        // An account the tests never synced, sent with no dates, is refused with PRECHECK_ERROR.
        assertEquals("PRECHECK_ERROR", JSON.parseObject(GatewayStart.serve("BankDetailTask",
                "{\"header\":{\"customId\":\"demo\"},\"body\":{\"accNo\":\"9999\"}}")).getString("code"));
    }

    @Test
    void aRepeatedQueryWithinItsDedupKeyIsSkipped() {
        LocalDate day = TODAY.minusDays(10);
        String key = "eb_detail_demo_6222001_" + day + "_" + day + "_CNY_0";
        // With the dedup key already held, the task skips the period and writes no record. Once
        // the key is deleted, the same query writes one record and leaves no key behind.
        CosmicCache.putIfAbsentWithExpire(key, "exist", 30, TimeUnit.SECONDS);
        detail(day, day);
        assertEquals(0, syncRecords(day, day));

        CosmicCache.delete(key);
        detail(day, day);
        assertEquals(1, syncRecords(day, day));
        assertNull(CosmicCache.get(key));
    }
}
