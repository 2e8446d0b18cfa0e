package kd.ebg.aqap.business.credit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.ebg.aqap.business.TestRows;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.services.OpenCreditService;
import kd.ebg.aqap.common.model.OpenCreditDetail;
import kd.ebg.egf.common.framework.start.GatewayStart;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CreditMethodsTest {

    /**
     * "Settled" relies on PaymentState ids being ordered: any id at or above FAIL's counts as
     * final.
     */
    static final Predicate<OpenCreditDetail> SETTLED = row -> row.getStatus() >= PaymentState.FAIL.getId();

    @BeforeAll
    static void boot() {
        GatewayStart.boot();
        TestRows.syncAccount("6222001", "CNY", "EBG_SIM-demo");
    }

    /**
     * One letter a given amount, in CNY, numbered batchSeqId-0, -1, ...
     */
    static JSONObject open(String batchSeqId, String subBizType, String... amounts) {
        // detailSeqID and applicantCreditNum are both batchSeqId-i, e.g. "LC2-0", "LC2-1". An
        // empty amount is sent as an empty string.
        StringBuilder details = new StringBuilder();
        for (int i = 0; i < amounts.length; i++) {
            details.append(i == 0 ? "" : ",").append("{\"detailSeqID\":\"").append(batchSeqId).append('-').append(i)
                    .append("\",\"applicantCreditNum\":\"").append(batchSeqId).append('-').append(i)
                    .append("\",\"currency\":\"CNY\",\"amount\":\"").append(amounts[i]).append("\"}");
        }
        // totalCount always equals the number of amounts given.
        return JSON.parseObject(GatewayStart.serve("OpenCreditMethod", "{\"header\":{\"customId\":\"demo\","
                + "\"bizType\":\"openCredit\",\"subBizType\":\"" + subBizType + "\",\"requestTime\":"
                + System.currentTimeMillis() + "},\"body\":{\"accNo\":\"6222001\",\"batchSeqId\":\"" + batchSeqId
                + "\",\"totalCount\":" + amounts.length + ",\"details\":[" + details + "]}}"));
    }

    static JSONArray queryOpen(String batchSeqId, String forceQuery) {
        return JSON.parseObject(GatewayStart.serve("QueryOpenCreditMethod", "{\"header\":{\"customId\":\"demo\"},"
                + "\"body\":{\"accNo\":\"6222001\",\"batchSeqId\":\"" + batchSeqId + "\",\"forceQuery\":\""
                + forceQuery + "\"}}")).getJSONObject("body").getJSONArray("details");
    }

    static JSONObject queryCredit(String subBizType, String creditNo) {
        return JSON.parseObject(GatewayStart.serve("QueryCreditMethod", "{\"header\":{\"customId\":\"demo\","
                + "\"subBizType\":\"" + subBizType + "\"},\"body\":{\"accNo\":\"6222001\",\"creditNo\":\"" + creditNo
                + "\"}}"));
    }

    /**
     * The stored letters of the batch once the bank tasks have brought them all to that.
     */
    static List<OpenCreditDetail> await(String batchSeqId, Predicate<OpenCreditDetail> done) throws InterruptedException {
        // Polls at most 100 times, 50 ms apart (about 5 seconds). An empty list counts as not
        // done, so a batch not stored yet keeps the loop waiting.
        for (int i = 0; i < 100; i++) {
            List<OpenCreditDetail> rows = OpenCreditService.getInstance().selectByBatchSeqID(batchSeqId);
            if (!rows.isEmpty() && rows.stream().allMatch(done)) {
                return rows;
            }
            Thread.sleep(50);
        }
        // fail always throws, so this return never completes. It only lets the generic return type
        // fit.
        return fail("letters of " + batchSeqId + " not done");
    }

    /**
     * As if the bank's answer had been lost and the batch not synced for long.
     */
    static void lose(String batchSeqId) {
        List<OpenCreditDetail> rows = OpenCreditService.getInstance().selectByBatchSeqID(batchSeqId);
        for (OpenCreditDetail row : rows) {
            // With the status UNKNOWN and no sync time, the next plain query has to consult the
            // bank.
            row.setStatus(PaymentState.UNKNOWN.getId());
            row.setLastSyncTime(null);
        }
        OpenCreditService.getInstance().save(rows, false);
    }

    @Test
    void lettersAreAcceptedThenAnsweredOpenedWithTheBanksNumbersAndTheBatchIsNotTakenTwice() throws Exception {
        JSONArray accepted = open("LC1", "openCredit", "1000.00", "250.50").getJSONObject("body").getJSONArray("details");
        assertEquals(2, accepted.size());

        await("LC1", SETTLED);
        JSONArray opened = queryOpen("LC1", "");
        assertEquals("BANK_SUCCESS", opened.getJSONObject(0).getString("ebStatus"));
        assertEquals(accepted.getJSONObject(0).getString("ebSeqID"), opened.getJSONObject(0).getString("ebSeqID"));
        assertTrue(opened.getJSONObject(1).getString("creditNo").startsWith("LC"));
        assertNotEquals(opened.getJSONObject(0).getString("creditNo"), opened.getJSONObject(1).getString("creditNo"));

        // Reusing a batch id is refused even after the batch has settled.
        assertEquals("batchSeqID 已经存在", open("LC1", "openCredit", "1.00").getString("message"));
    }

    @Test
    void aBatchIsPackedInBankBatchesOfTheBanksSizeAndALetterWithoutAmountIsRefused() throws Exception {
        open("LC2", "openCredit", "10.00", "20.00", "");
        List<OpenCreditDetail> rows = await("LC2", SETTLED);
        // The third letter goes to a new bank batch, and the serial numbers restart at 1: "1",
        // "2", "1".
        assertEquals(rows.get(0).getBankBatchSeqId(), rows.get(1).getBankBatchSeqId());
        assertNotEquals(rows.get(0).getBankBatchSeqId(), rows.get(2).getBankBatchSeqId());
        assertEquals(Arrays.asList("1", "2", "1"), rows.stream().map(OpenCreditDetail::getBankSerialNo).collect(Collectors.toList()));

        JSONObject refused = queryOpen("LC2", "").getJSONObject(2);
        assertEquals("BANK_FAIL", refused.getString("ebStatus"));
        // The third letter, sent with an empty amount, is refused by the bank.
        assertEquals("开证金额须大于0", refused.getString("bankMsg"));
    }

    @Test
    void aLetterIsRoutedByItsSubBizTypeAndAnUnroutedBatchStoresNothing() {
        // The type is echoed as the service names it, upper-cased for modifyCredit and as sent for
        // closeCredit. Neither refusal stores a letter under LC3.
        assertEquals("未找到MODIFYCREDIT业务的实现类型。", open("LC3", "modifyCredit", "1.00").getString("message"));
        assertEquals("未找到closeCredit业务的实现类型。", open("LC3", "closeCredit", "1.00").getString("message"));
        assertTrue(OpenCreditService.getInstance().selectByBatchSeqID("LC3").isEmpty());
    }

    @Test
    void aRepeatedQueryWithinTheKeysTimeAsksTheBankOnlyWhenForced() throws Exception {
        open("LC4", "openCredit", "5.00");
        await("LC4", SETTLED);
        lose("LC4");
        queryOpen("LC4", "");
        // The first plain query after the loss asks the bank: the sync count becomes 1 and the
        // status SUCCESS.
        await("LC4", row -> Integer.valueOf(1).equals(row.getSyncCount()) && row.getStatus() == PaymentState.SUCCESS.getId());

        lose("LC4");
        // Lost again, a plain query answers BANK_PROCESSING. After 300 ms the row is still
        // UNKNOWN, so the bank was not asked. Only forceQuery "1" asks it, raising the count to 2.
        assertEquals("BANK_PROCESSING", queryOpen("LC4", "").getJSONObject(0).getString("ebStatus"));
        Thread.sleep(300);
        assertEquals(PaymentState.UNKNOWN.getId(), OpenCreditService.getInstance().selectByBatchSeqID("LC4").get(0).getStatus());
        queryOpen("LC4", "1");
        await("LC4", row -> Integer.valueOf(2).equals(row.getSyncCount()) && row.getStatus() == PaymentState.SUCCESS.getId());
    }

    @Test
    void aLetterStillBeingSubmittedIsAnsweredAsStored() throws Exception {
        open("LC6", "openCredit", "6.00");
        List<OpenCreditDetail> rows = await("LC6", SETTLED);
        // A letter marked SUBMITTING with no submit success time is answered from the stored row
        // as EB_PROCESSING.
        rows.get(0).setStatus(PaymentState.SUBMITTING.getId());
        rows.get(0).setSubmitSuccessTime(null);
        OpenCreditService.getInstance().save(rows, false);
        assertEquals("EB_PROCESSING", queryOpen("LC6", "").getJSONObject(0).getString("ebStatus"));
    }

    @Test
    void aLetterTheBankFailsOnAfterReadingItIsUnknownAndAnsweredWithTheError() throws Exception {
        // the bank cannot read an applicant's number that holds its field separator
        open("LC|7", "openCredit", "7.00");
        // This letter ends UNKNOWN rather than settled, so the wait uses its own condition.
        await("LC|7", row -> row.getStatus() == PaymentState.UNKNOWN.getId());
        assertEquals("银企中间件：交易未确认,银企异常：请求发送时异常,结果未知,请同步结果",
                queryOpen("LC|7", "").getJSONObject(0).getString("ebStatusMsg"));
    }

    @Test
    void theBankListsTheAccountsLettersInIsoCurrencyOrOneLetterByNumber() throws Exception {
        open("LC5", "openCredit", "88.00");
        String creditNo = await("LC5", SETTLED).get(0).getCreditNo();
        JSONArray held = queryCredit("hold", "").getJSONObject("body").getJSONArray("credits");
        // "hold" lists the account's letters. The new one must appear among them in CNY.
        assertTrue(held.stream().anyMatch(credit -> creditNo.equals(((JSONObject) credit).getString("creditNo"))
                && "CNY".equals(((JSONObject) credit).getString("currency"))));

        // "info" with a credit number answers exactly that letter, with its amount.
        JSONArray info = queryCredit("info", creditNo).getJSONObject("body").getJSONArray("credits");
        assertEquals(1, info.size());
        assertEquals(new BigDecimal("88.00"), info.getJSONObject(0).getBigDecimal("amount"));
        assertEquals("未找到closed业务的实现类型。", queryCredit("closed", "").getString("message"));
    }

    @Test
    void theStartAnswersTheLettersBusinessDescriptionsOfTheFourCollectors() {
        // Each entry is flattened to one string and the list sorted, so registration order does
        // not matter.
        List<String> metas = JSON.parseArray(GatewayStart.serve("AtomicBizMeta", "")).stream().map(meta -> {
            JSONObject entry = (JSONObject) meta;
            return entry.getString("type") + " " + entry.getString("bizInterface") + " " + entry.getString("bizName") + " "
                    + entry.getString("subBizName") + " " + entry.getString("bizDesc");
        }).sorted().collect(Collectors.toList());
        assertEquals(Arrays.asList("BIZ ICreditDetail QUERYCREDIT QUERYCREDIT 信用证查询",
                "BIZ ICreditDetailPretreat QUERYCREDIT QUERYCREDIT 信用证查询路由",
                "BIZ IOpenCredit OPEN_CREDIT OPEN_CREDIT 信用证开证",
                "BIZ IOpencreditPretreat OPEN_CREDIT OPEN_CREDIT 信用证查询路由",
                "BIZ IQueryOpenCredit QUERY_OPEN_CREDIT QUERY_OPEN_CREDIT 信用证开证查询"), metas);
    }
}
