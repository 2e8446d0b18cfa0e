/*
 * Tests PayMethod batches paid from 6222001, and holds helpers the link and oversea payment tests
 * reuse. pay builds and sends a batch, detail builds one payment, balance reads today's CNY
 * balance, and stored waits until no payment of a batch is still being sent. runQuerySchedule
 * makes a batch due and runs the schedule jobs. Payments to 6222002 end at once, while a payment
 * to 9558001 stays SUBMITED until the query schedule settles it. Other tests cover payments sent
 * by the schedule, signature checks, failures, rollback of bad details, duplicate checks,
 * splitting into bank batches, input checks and the repeat key.
 */
package kd.ebg.aqap.business.payment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.ebg.aqap.business.TestRows;
import kd.ebg.aqap.business.payment.cache.CachePayStorage;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.services.PaymentInfoService;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.start.GatewayStart;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PayMethodTest {

    @BeforeAll
    static void boot() {
        GatewayStart.boot();
        TestRows.syncAccount("6222001", "CNY", "EBG_SIM-demo");
        TestRows.syncAccount("6222002", "CNY", "EBG_SIM-demo");
    }

    /**
     * totalCount is the number of details, while the total is passed as given so a test can send
     * one with too few decimals, such as "5".
     */
    static JSONObject pay(String batchSeqID, boolean rollBack, String total, String... details) {
        return JSON.parseObject(GatewayStart.serve("PayMethod", "{\"header\":{\"customId\":\"demo\",\"accNo\":\"6222001\","
                + "\"bizType\":\"pay\",\"subBizType\":\"pay\",\"currency\":\"CNY\",\"requestTime\":1765400000000},"
                + "\"body\":{\"batchSeqID\":\"" + batchSeqID + "\",\"totalCount\":" + details.length + ",\"totalAmount\":\""
                + total + "\",\"batchRollBack\":" + rollBack + ",\"details\":[" + String.join(",", details) + "]}}"));
    }

    static String detail(String seq, String amount, String incomeAccNo, String bankName) {
        return "{\"detailSeqID\":\"" + seq + "\",\"amount\":\"" + amount + "\",\"explanation\":\"货款\",\"incomeAccNo\":\""
                + incomeAccNo + "\",\"incomeAccName\":\"收款人\",\"incomeBankName\":\"" + bankName + "\"}";
    }

    /**
     * The balance of the first entry in the answer is returned, since only one account is asked
     * for.
     */
    static BigDecimal balance(String accNo) {
        return JSON.parseObject(GatewayStart.serve("BalanceMethod", "{\"header\":{\"customId\":\"demo\",\"subBizType\":"
                + "\"TODAY_BALANCE\",\"currency\":\"CNY\"},\"body\":{\"accNos\":[\"" + accNo + "\"]}}"))
                .getJSONObject("body").getJSONArray("balances").getJSONObject(0).getBigDecimal("balance");
    }

    /**
     * The stored payments of the batch, once none is still being sent.
     */
    static List<PaymentInfo> stored(String batchSeqID) throws InterruptedException {
        // Polls 50 times, 100 ms apart. A status id at or below SUBMITTING counts as still being
        // sent, so this relies on later states having higher ids. A batch with no stored payments
        // returns an empty list at once.
        for (int i = 0; i < 50; i++) {
            List<PaymentInfo> infos = PaymentInfoService.getInstance().selectByBatchSeqID(batchSeqID);
            if (infos.stream().noneMatch(info -> info.getStatus() <= PaymentState.SUBMITTING.getId())) {
                return infos;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("still sending " + batchSeqID);
    }

    /**
     * Makes the batch's payments due for the query schedule (last changed six minutes ago) and runs the schedule.
     */
    static void runQuerySchedule(String batchSeqID) throws InterruptedException {
        // Setting the update time six minutes back makes the batch due for the query schedule,
        // which then runs at once.
        List<PaymentInfo> infos = PaymentInfoService.getInstance().selectByBatchSeqID(batchSeqID);
        infos.forEach(info -> info.setUpdateTime(LocalDateTime.now().minusMinutes(6)));
        PaymentInfoService.getInstance().save(infos);
        GatewayStart.runScheduleJobs();
    }

    /**
     * Gives the state names in stored order, for example "[SUCCESS, SUBMITED]".
     */
    static String states(String batchSeqID) throws InterruptedException {
        return stored(batchSeqID).stream().map(PaymentInfo::getStatusName).collect(Collectors.toList()).toString();
    }

    @Test
    void aBatchIsPaidAtOnceAndTheClearedOneSettledByTheQuerySchedule() throws Exception {
        BigDecimal payer = balance("6222001");
        BigDecimal payee = balance("6222002");
        // The 1000.00 to 6222002 ends at once and the 500.00 to another bank stays SUBMITED. The
        // payer still loses all 1500.00 right away, while the payee gains only its 1000.00.
        JSONObject answer = pay("T1", false, "1500.00", detail("1", "1000.00", "6222002", "模拟银行深圳分行"),
                detail("2", "500.00", "9558001", "工商银行"));
        assertEquals("EB_PROCESSING", answer.getJSONObject("body").getJSONArray("details").getJSONObject(1).getString("ebStatus"));
        assertEquals("[SUCCESS, SUBMITED]", states("T1"));
        assertEquals(payer.subtract(new BigDecimal("1500.00")), balance("6222001"));
        assertEquals(payee.add(new BigDecimal("1000.00")), balance("6222002"));

        runQuerySchedule("T1");
        TestRows.assertEventually("[SUCCESS, SUCCESS]", () -> states("T1"));
    }

    @Test
    void packagedPaymentsAreSentByTheScheduleUnlessTheirSignatureFails() throws Exception {
        // T2's two paid payments are copied into a new batch T2b with new ids, new bank sequence
        // numbers and the PACKAGED state, so the schedule jobs send them.
        pay("T2", false, "200.00", detail("1", "100.00", "6222002", "模拟银行"), detail("2", "100.00", "6222002", "模拟银行"));
        stored("T2");
        List<PaymentInfo> again = PaymentInfoService.getInstance().selectByBatchSeqID("T2");
        for (PaymentInfo info : again) {
            info.setId(info.getId() + "9");
            info.setBatchSeqID("T2b");
            info.setBankBatchSeqID(info.getBankBatchSeqID() + "b");
            info.setBankDetailSeqID(info.getBankDetailSeqID() + "b");
            info.setStatus(PaymentState.PACKAGED.getId());
        }
        PaymentInfoService.getInstance().save(again, true);
        // The second copy's amount is changed after it was saved, so its signature no longer
        // matches. The schedule then fails it with the signature message and takes only the first
        // 100.00.
        again.get(1).setAmount(new BigDecimal("99999.00"));
        PaymentInfoService.getInstance().save(Collections.singletonList(again.get(1)));
        BigDecimal payer = balance("6222001");
        GatewayStart.runScheduleJobs();
        List<PaymentInfo> sent = stored("T2b");
        assertEquals("[SUCCESS, FAIL]", sent.stream().map(PaymentInfo::getStatusName).collect(Collectors.toList()).toString());
        assertEquals("付款信息的签名验证未通过！", sent.get(1).getErrorMsg());
        assertEquals(payer.subtract(new BigDecimal("100.00")), balance("6222001"));
    }

    @Test
    void aFailedPayMovesNoMoneyAndABankErrorAfterSendingLeavesTheOutcomeUnknown() throws Exception {
        BigDecimal payer = balance("6222001");
        // 9000000.00 is more than the balance, so the bank refuses it as FAIL with an
        // insufficient-balance message. T4 instead ends UNKNOWN, and neither payment moves the
        // payer's money.
        pay("T3", false, "9000000.00", detail("1", "9000000.00", "6222002", "模拟银行"));
        assertEquals("[FAIL]", states("T3"));
        assertEquals("账户余额不足", stored("T3").get(0).getBankMsg());
        pay("T4", false, "1.00", detail("1", "1.00", "9558001", "工商|银行"));
        assertEquals("[UNKNOWN]", states("T4"));
        assertEquals(payer, balance("6222001"));
    }

    @Test
    void aPartialBatchRollsBackItsBadDetailsAndARollBackBatchIsRefused() throws Exception {
        // bad has no payee name and noBank has no bank name. With batchRollBack false each is
        // rolled back alone, and only detail 1 is stored and paid.
        String bad = "{\"detailSeqID\":\"2\",\"amount\":\"5.00\",\"explanation\":\"货款\",\"incomeAccNo\":\"6222002\","
                + "\"incomeBankName\":\"模拟银行\"}";
        String noBank = "{\"detailSeqID\":\"3\",\"amount\":\"1.00\",\"explanation\":\"货款\",\"incomeAccNo\":\"6222002\","
                + "\"incomeAccName\":\"收款人\"}";
        JSONArray details = pay("T5", false, "11.00", detail("1", "5.00", "6222002", "模拟银行"), bad, noBank)
                .getJSONObject("body").getJSONArray("details");
        assertEquals("EB_ROLL_BACK", details.getJSONObject(1).getString("ebStatus"));
        assertTrue(details.getJSONObject(1).getString("ebStatusMsg").contains("收款户名不能为空"));
        assertEquals("EB_ROLL_BACK", details.getJSONObject(2).getString("ebStatus"));
        assertEquals("[SUCCESS]", states("T5"));
        // With batchRollBack true, the same bad detail refuses the whole batch and nothing is
        // stored for T6.
        JSONObject refused = pay("T6", true, "10.00", detail("1", "5.00", "6222002", "模拟银行"), bad);
        assertEquals("PRECHECK_ERROR", refused.getString("code"));
        assertTrue(PaymentInfoService.getInstance().selectByBatchSeqID("T6").isEmpty());
    }

    @Test
    void aDuplicatePaymentOfTheDayIsRolledBackWhenTheCheckIsOn() throws Exception {
        // The same detail string is sent in two batches. With anti_duplication_payment on, T8 is
        // rolled back and its message names T7, which stored confirms was already saved.
        String same = detail("1", "7.00", "6222002", "模拟银行");
        pay("T7", false, "7.00", same);
        stored("T7");
        TestRows.withBankProperty("anti_duplication_payment", "true", () -> {
            JSONObject detail = pay("T8", false, "7.00", same).getJSONObject("body").getJSONArray("details").getJSONObject(0);
            assertEquals("EB_ROLL_BACK", detail.getString("ebStatus"));
            assertTrue(detail.getString("ebStatusMsg").contains("T7"));
        });
    }

    @Test
    void aBatchIsPackagedIntoBankBatchesOfTheBanksSize() throws Exception {
        // Twelve details of 1.00 must span two bank batch numbers, so the bank's batch size is at
        // least 6 and below 12; a size of 10, for example, would give batches of 10 and 2.
        String[] details = new String[12];
        for (int i = 0; i < details.length; i++) {
            details[i] = detail(String.valueOf(i), "1.00", "6222002", "模拟银行");
        }
        JSONArray answered = pay("T9", false, "12.00", details).getJSONObject("body").getJSONArray("details");
        assertEquals(2, answered.stream().map(d -> ((JSONObject) d).getString("bankBatchSeqId")).distinct().count());
        stored("T9");
    }

    @Test
    void theDetailsAmountsAndBatchNumberAreChecked() throws Exception {
        // The header has no bizType, and the first body has no details, which is refused before
        // anything else is checked.
        String header = "{\"header\":{\"customId\":\"demo\",\"accNo\":\"6222001\",\"currency\":\"CNY\"},";
        assertEquals("付款明细不能为空", JSON.parseObject(GatewayStart.serve("PayMethod",
                header + "\"body\":{\"batchSeqID\":\"T10\"}}")).getString("message"));
        // The amount "5" has no decimals and is refused for lacking precision. T12 is then paid
        // and stored, so a second request with the same batch number is refused.
        assertTrue(pay("T11", false, "5", detail("1", "5", "6222002", "模拟银行")).getString("message").contains("精确度不够"));
        pay("T12", false, "1.00", detail("1", "1.00", "6222002", "模拟银行"));
        stored("T12");
        assertEquals("batchSeqID 已经存在", pay("T12", false, "1.00", detail("1", "1.00", "6222002", "模拟银行")).getString("message"));
    }

    @Test
    void aRepeatOrARefusedRequestLeavesTheKeyOfTheRequestStillRunning() {
        // As in the link payment test, this first checkRepeat takes the key, so the next pay
        // counts as a repeat and the one after is refused at precheck. The key stays held and
        // nothing is stored until release.
        assertFalse(CachePayStorage.checkRepeat("demo_T13"));
        pay("T13", false, "1.00", detail("1", "1.00", "6222002", "模拟银行"));
        assertEquals("PRECHECK_ERROR", pay("T13", false, "5", detail("1", "5", "6222002", "模拟银行")).getString("code"));
        assertTrue(CachePayStorage.checkRepeat("demo_T13"));
        assertTrue(PaymentInfoService.getInstance().selectByBatchSeqID("T13").isEmpty());
        CachePayStorage.release("demo_T13");
    }
}
