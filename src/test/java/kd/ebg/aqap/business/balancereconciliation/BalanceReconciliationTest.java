/*
 * Tests monthly balance statements and the reconciliation feedback built on them. Statements are
 * fetched from the bank in the background: the first request answers with nothing, and later
 * requests answer from stored rows, so helpers poll with assertEventually. Feedback goes through
 * BalanceReconciliationMethod with a checkStatus, and its state is read back through
 * QueryBalanceReconciliationMethod. The tests cover duplicate and repeated feedback, the lock
 * after a failure, the packaging timeout, two concurrent confirmations, month-range validation,
 * and the splitting of a range into bank query spans.
 */
package kd.ebg.aqap.business.balancereconciliation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.business.TestRows;
import kd.ebg.aqap.business.balancereconciliation.utils.ReconciliationSyncPeriod;
import kd.ebg.egf.common.framework.start.GatewayStart;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BalanceReconciliationTest {

    /**
     * Two months before the current one, as yyyyMM, because the statement method refuses an end
     * month that is not before the current month.
     */
    static final String MONTH = YearMonth.now().minusMonths(2).format(DateTimeFormatter.ofPattern("yyyyMM"));

    @BeforeAll
    static void boot() {
        GatewayStart.boot();
        for (String accNo : new String[]{"6222001", "7001", "7002", "7003", "7004"}) {
            TestRows.syncAccount(accNo, "CNY", "EBG_SIM-demo");
        }
    }

    /**
     * A refused request has no body, so the whole answer is wrapped as a one-element array, and
     * callers can read message from element 0 the same way as a statement.
     */
    static JSONArray statements(String accNos, String start, String end, boolean force) {
        JSONObject answer = JSON.parseObject(GatewayStart.serve("BalanceStatementMethod", "{\"header\":{\"customId\":\"demo\"},"
                + "\"body\":{\"accNos\":[" + accNos + "],\"currency\":\"CNY\",\"startMonth\":\"" + start + "\",\"endMonth\":\""
                + end + "\",\"queryFromBank\":" + force + "}}"));
        return answer.containsKey("body") ? answer.getJSONObject("body").getJSONArray("balanceStatements")
                : new JSONArray(Collections.singletonList(answer));
    }

    /**
     * Sends one account for MONTH in CNY and returns the first reconciliation row of the answer.
     */
    static JSONObject call(String method, String accNo, String checkStatus) {
        JSONObject answer = JSON.parseObject(GatewayStart.serve(method, "{\"header\":{\"customId\":\"demo\"},\"body\":{\"month\":\""
                + MONTH + "\",\"currency\":\"CNY\",\"checkStatus\":\"" + checkStatus + "\",\"accNos\":[\"" + accNo + "\"]}}"));
        return answer.getJSONObject("body").getJSONArray("balanceReconciliations").getJSONObject(0);
    }

    /**
     * The first call starts the background fetch, and the poll then waits until one statement for
     * the account is answered from the books.
     */
    static void fetchStatement(String accNo) throws Exception {
        statements("\"" + accNo + "\"", MONTH, MONTH, false);
        TestRows.assertEventually(1, () -> statements("\"" + accNo + "\"", MONTH, MONTH, false).size());
    }

    @Test
    void statementsAreFetchedInTheBackgroundThenAnsweredFromTheBooks() throws Exception {
        // Zero at first, because neither statement is stored yet when the fetch starts.
        assertEquals(0, statements("\"6222001\",\"7004\"", MONTH, MONTH, false).size());
        TestRows.assertEventually(2, () -> statements("\"6222001\",\"7004\"", MONTH, MONTH, false).size());
        List<String> balances = statements("\"6222001\",\"7004\"", MONTH, MONTH, false).stream()
                .map(s -> ((JSONObject) s).getString("accNo") + ":" + ((JSONObject) s).getString("balance")).sorted().collect(Collectors.toList());
        assertEquals("[6222001:500000.00, 7004:100000.00]", balances.toString());
    }

    @Test
    void aConfirmationIsSubmittedOnceAndItsStateSyncedFromTheBank() throws Exception {
        fetchStatement("7001");
        // The first feedback is packaged, and a second one for the same month is refused as a
        // repeat.
        assertEquals("PACKAGED", call("BalanceReconciliationMethod", "7001", "N").getString("status"));
        assertTrue(call("BalanceReconciliationMethod", "7001", "N").getString("error").endsWith("请勿重复反馈"));
        // The bank state is synced asynchronously, so this polls until the status reaches SUCCESS.
        TestRows.assertEventually("SUCCESS", () -> call("QueryBalanceReconciliationMethod", "7001", "").getString("status"));
        JSONObject state = call("QueryBalanceReconciliationMethod", "7001", "");
        assertEquals("余额不符", state.getString("bankStatusMsg"));
        assertEquals("反馈成功", state.getString("statusName"));
        // After a successful feedback, both new feedback and a forced bank query with
        // queryFromBank true are refused.
        assertTrue(call("BalanceReconciliationMethod", "7001", "Y").getString("error").endsWith("已反馈完成，请勿重复反馈"));
        assertTrue(statements("\"7001\"", MONTH, MONTH, true).getJSONObject(0).getString("error").endsWith("已反馈，不允许强制查询银行"));
    }

    @Test
    void twoConcurrentConfirmationsOfAMonthSubmitOnce() throws Exception {
        // Account 7005 is used only here, so rows written by other tests cannot affect these
        // months.
        TestRows.syncAccount("7005", "CNY", "EBG_SIM-demo");
        ExecutorService pool = Executors.newFixedThreadPool(2);
        try {
            // Each of the 200 rounds uses its own month, starting 12 months back, so every round
            // begins with a fresh statement row. The repetition gives the two threads many chances
            // to interleave.
            for (int i = 0; i < 200; i++) {
                YearMonth month = YearMonth.now().minusMonths(12 + i);
                // The month's statement row is inserted directly rather than fetched from the
                // bank.
                DynamicObject row = new DynamicObject("aqap_reconciliation_detail");
                for (String[] value : new String[][]{{"custom_id", "demo"}, {"bank_version_id", "EBG_SIM"}, {"bank_login_id",
                        "EBG_SIM-demo"}, {"acc_no", "7005"}, {"currency", "CNY"}, {"balance", "1.00"}, {"handle_status", "0"}}) {
                    row.set(value[0], value[1]);
                }
                row.set("sync_date", month.atDay(1));
                SaveServiceHelper.save(new DynamicObject[]{row});
                String json = "{\"header\":{\"customId\":\"demo\"},\"body\":{\"month\":\""
                        + month.format(DateTimeFormatter.ofPattern("yyyyMM")) + "\",\"currency\":\"CNY\",\"accNos\":[\"7005\"]}}";
                // The barrier releases both threads together, so the two calls overlap as closely
                // as possible.
                CyclicBarrier start = new CyclicBarrier(2);
                Callable<String> confirm = () -> {
                    start.await();
                    return GatewayStart.serve("BalanceReconciliationMethod", json);
                };
                Future<String> first = pool.submit(confirm);
                Future<String> second = pool.submit(confirm);
                // Exactly one of the two answers may contain PACKAGED. The request JSON is the
                // assertion message, so a failure names the month.
                assertEquals(1, (first.get().contains("PACKAGED") ? 1 : 0) + (second.get().contains("PACKAGED") ? 1 : 0), json);
            }
        } finally {
            // Shut down in finally, so the pool threads do not outlive a failed assertion.
            pool.shutdown();
        }
    }

    @Test
    void aFailedConfirmationIsLockedForTenMinutes() throws Exception {
        fetchStatement("7002");
        // checkStatus X is expected to end in FAIL, after which new feedback is refused as still
        // being processed.
        call("BalanceReconciliationMethod", "7002", "X");
        TestRows.assertEventually("FAIL", () -> call("QueryBalanceReconciliationMethod", "7002", "").getString("status"));
        assertTrue(call("BalanceReconciliationMethod", "7002", "Y").getString("error").endsWith("正在处理中，请勿频繁操作"));
    }

    @Test
    void aSubmissionPackagedForOverTwentyMinutesFails() throws Exception {
        fetchStatement("7003");
        // The stored row is rewound to handle_status 1, status_id 1 and an update time 21 minutes
        // ago. The query is then expected to report FAIL with the submit-timeout message.
        DynamicObject row = QueryServiceHelper.queryOne("aqap_reconciliation_detail", "*", QFilter.of("acc_no=?", "7003").toArray());
        row.set("handle_status", "1");
        row.set("status_id", 1);
        row.set("update_time", LocalDateTime.now().minusMinutes(21));
        SaveServiceHelper.save(new DynamicObject[]{row});
        JSONObject state = call("QueryBalanceReconciliationMethod", "7003", "");
        assertEquals("FAIL", state.getString("status"));
        assertEquals("提交银行超时", state.getString("bankStatusMsg"));
    }

    @Test
    void monthRangesAreCheckedAndSplitIntoBankSpans() {
        String now = YearMonth.now().format(DateTimeFormatter.ofPattern("yyyyMM"));
        // These cover four refusals: an end month equal to the current month, a start month after
        // the end month, a 13-month span from 202401 to 202501, and a start month not in yyyyMM
        // form.
        assertEquals("结束月份必须小于当前月份", statements("\"7001\"", MONTH, now, false).getJSONObject(0).getString("message"));
        assertEquals("开始月份不能大于结束月份", statements("\"7001\"", MONTH, "202001", false).getJSONObject(0).getString("message"));
        assertEquals("月份跨度不能大于12", statements("\"7001\"", "202401", "202501", false).getJSONObject(0).getString("message"));
        assertEquals("开始月份格式不正确", statements("\"7001\"", "2024-01", "202501", false).getJSONObject(0).getString("message"));

        LocalDate jan = LocalDate.of(2024, 1, 1);
        // With a span of 3 from Jan to Jul 2024 and Mar excluded, the result is Jan–Feb, Apr–Jun
        // and Jul–Jul. The excluded month splits a span, and no span covers more than three
        // months.
        List<ReconciliationSyncPeriod> periods = new BalanceStatementMethod().getSyncPeriods(3, "7001", "CNY", jan,
                jan.plusMonths(6), Collections.singleton(jan.plusMonths(2)));
        assertEquals("[2024-01-01~2024-02-01, 2024-04-01~2024-06-01, 2024-07-01~2024-07-01]", periods.stream()
                .map(p -> p.getStartDate() + "~" + p.getEndDate()).collect(Collectors.toList()).toString());
    }
}
