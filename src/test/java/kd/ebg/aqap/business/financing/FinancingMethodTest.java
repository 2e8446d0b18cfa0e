/*
 * Tests the financing product query, buy and redeem flows, and their schedules, for account
 * 6222001. Buy and redeem answer at once, and the stored rows settle later, so states() polls the
 * service. age() and packaged() write rows directly, putting batches into the states that the
 * schedule jobs act on. The tests check balance effects, duplicate and precheck refusals, and that
 * the buy schedule submits packaged batches independently. They also check that it takes over a
 * stale batch recorded for another node.
 */
package kd.ebg.aqap.business.financing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.id.ID;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.business.TestRows;
import kd.ebg.aqap.common.entity.biz.status.FinancingState;
import kd.ebg.aqap.common.framework.services.FinancingService;
import kd.ebg.aqap.common.model.financing.FinancingInfo;
import kd.ebg.egf.common.framework.start.GatewayStart;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FinancingMethodTest {

    @BeforeAll
    static void boot() {
        GatewayStart.boot();
        TestRows.syncAccount("6222001", "CNY", "EBG_SIM-demo");
    }

    /**
     * The header fixes tenant demo, account 6222001 and CNY, and the body is spliced in raw.
     */
    static JSONObject serve(String method, String body) {
        return JSON.parseObject(GatewayStart.serve(method, "{\"header\":{\"customId\":\"demo\",\"accNo\":\"6222001\","
                + "\"currency\":\"CNY\"},\"body\":" + body + "}"));
    }

    /**
     * Builds a single detail on the header's account. batchSeqId and detailBizNo are the two keys
     * checked for duplicates.
     */
    static JSONObject financing(String method, String batchSeqId, String bizNo, String productCode, String amount) {
        return serve(method, "{\"batchSeqId\":\"" + batchSeqId + "\",\"details\":[{\"detailSeqId\":\"1\",\"detailBizNo\":\""
                + bizNo + "\",\"accNo\":\"6222001\",\"productCode\":\"" + productCode + "\",\"currency\":\"CNY\",\"amount\":\""
                + amount + "\"}]}");
    }

    static BigDecimal balance() {
        return JSON.parseObject(GatewayStart.serve("BalanceMethod", "{\"header\":{\"customId\":\"demo\",\"subBizType\":"
                + "\"TODAY_BALANCE\",\"currency\":\"CNY\"},\"body\":{\"accNos\":[\"6222001\"]}}"))
                .getJSONObject("body").getJSONArray("balances").getJSONObject(0).getBigDecimal("balance");
    }

    static String status(JSONObject answer) {
        return answer.getJSONObject("body").getJSONArray("details").getJSONObject(0).getString("status");
    }

    /**
     * States of the stored rows of the batch, once none is packaged or being sent.
     */
    static List<String> states(String batchSeqId) throws InterruptedException {
        // Polls 50 times at 100 ms. Any status id not above SUBMITTING's counts as unsettled, and
        // only when none is left are the state names returned.
        for (int i = 0; i < 50; i++) {
            List<FinancingInfo> infos = FinancingService.getInstance().selectByBatchSeqID(batchSeqId);
            if (infos.stream().noneMatch(info -> info.getStatus() <= FinancingState.SUBMITTING.getId())) {
                return infos.stream().map(FinancingInfo::getStatusName).collect(Collectors.toList());
            }
            Thread.sleep(100);
        }
        throw new AssertionError("still packaged " + batchSeqId);
    }

    /**
     * Stored rows of the batch as last changed that many minutes ago, on that node.
     */
    static void age(String batchSeqId, int minutes, String ebgId) {
        // Each row is saved on its own. A null ebgId keeps the node already stored on the row.
        for (DynamicObject row : QueryServiceHelper.query(FinancingService.ENTITY, "*", QFilter.of("batch_seq_id=?", batchSeqId).toArray())) {
            row.set("update_time", LocalDateTime.now().minusMinutes(minutes));
            row.set("ebg_id", ebgId == null ? row.get("ebg_id") : ebgId);
            SaveServiceHelper.save(new DynamicObject[]{row});
        }
    }

    /**
     * Inserts a PACKAGED buy row directly, type B, product LC002, amount 100.00 and bank batch id
     * BANK- plus the batch, bypassing the gateway.
     */
    static void packaged(String batchSeqId, String accNo) {
        FinancingInfo info = new FinancingInfo();
        info.setId(String.valueOf(ID.genLongId()));
        info.setCustomId("demo");
        info.setBatchSeqId(batchSeqId);
        info.setBankBatchSeqId("BANK-" + batchSeqId);
        info.setAccNo(accNo);
        info.setCurrency("CNY");
        info.setAmount(new BigDecimal("100.00"));
        info.setProductCode("LC002");
        info.setFinancingType("B");
        info.setBankVersionID("EBG_SIM");
        info.setBankLoginID("EBG_SIM-demo");
        FinancingService.setState(info, FinancingState.PACKAGED, "");
        FinancingService.getInstance().insertAll(Collections.singletonList(info));
    }

    @Test
    void theProductsArePagedAndAnUnknownLoginRefused() {
        JSONObject page = serve("QueryFinancingMethod", "{\"bankLoginID\":\"EBG_SIM-demo\",\"pageNum\":2,\"pageSize\":2}")
                .getJSONObject("body");
        // Page 2 with size 2 starts at LC003, is the last page, and reports a total of 3, so LC003
        // is the only product on it.
        assertEquals("[LC003, true, 3]", "[" + page.getJSONArray("details").getJSONObject(0).getString("productCode") + ", "
                + page.getBoolean("lastPage") + ", " + page.getIntValue("totalCount") + "]");
        JSONObject one = serve("QueryFinancingMethod", "{\"bankLoginID\":\"EBG_SIM-demo\",\"productCode\":\"LC001\"}");
        assertEquals("CNY", one.getJSONObject("body").getJSONArray("details").getJSONObject(0).getString("currency"));
        assertEquals("当前前置机不存在或已删除", serve("QueryFinancingMethod", "{\"bankLoginID\":\"NONE\"}").getString("message"));
    }

    @Test
    void aBuyIsSettledByTheQueryScheduleAndRedeemedBack() throws Exception {
        BigDecimal before = balance();
        financing("BuyFinancingMethod", "FB1", "LCB-1", "LC001", "10000.00");
        // A buy is SUBMITED and reduces the balance by 10000.00 at once. Once aged six minutes,
        // the schedule is expected to move it to SUCCESS.
        assertEquals("[SUBMITED]", states("FB1").toString());
        assertEquals(before.subtract(new BigDecimal("10000.00")), balance());
        age("FB1", 6, null);
        GatewayStart.runScheduleJobs();
        TestRows.assertEventually("[SUCCESS]", () -> states("FB1").toString());
        assertEquals("SUCCESS", status(serve("QueryBuyFinancingMethod", "{\"batchSeqId\":\"FB1\"}")));

        financing("RedeemFinancingMethod", "FR1", "LCR-1", "LC001", "4000.00");
        assertEquals("[SUBMITED]", states("FR1").toString());
        // The redeem is settled by calling the query method, not by the schedule, leaving the
        // balance 6000.00 below the start, that is 10000.00 minus 4000.00. Redeeming 7000.00
        // exceeds the 6000.00 left and fails.
        serve("QueryRedeemFinancingMethod", "{\"batchSeqId\":\"FR1\"}");
        TestRows.assertEventually("[SUCCESS]", () -> states("FR1").toString());
        assertEquals(before.subtract(new BigDecimal("6000.00")), balance());
        financing("RedeemFinancingMethod", "FR2", "LCR-2", "LC001", "7000.00");
        assertEquals("[FAIL]", states("FR2").toString());
    }

    @Test
    void wrongRequestsAreRefused() throws Exception {
        financing("BuyFinancingMethod", "FD1", "LCD-1", "LC001", "1.00");
        // The batchSeqId FD1 repeats in one refused call and the detailBizNo LCD-1 in the other.
        // An empty product code and a zero amount fail precheck, and an unknown batch gets
        // unknow_batch.
        assertEquals("DUPLICATE_ERROR", financing("BuyFinancingMethod", "FD1", "LCD-2", "LC001", "1.00").getString("code"));
        assertEquals("DUPLICATE_ERROR", financing("BuyFinancingMethod", "FD2", "LCD-1", "LC001", "1.00").getString("code"));
        assertEquals("PRECHECK_ERROR", financing("BuyFinancingMethod", "FD3", "LCD-3", "", "1.00").getString("code"));
        assertEquals("PRECHECK_ERROR", financing("RedeemFinancingMethod", "FD4", "LCD-4", "LC001", "0").getString("code"));
        assertEquals("unknow_batch", serve("QueryBuyFinancingMethod", "{\"batchSeqId\":\"FD9\"}").getString("code"));
        financing("BuyFinancingMethod", "FD5", "LCD-5", "LC404", "1.00");
        // LC404 is accepted at submission but is expected to end in FAIL.
        assertEquals("[SUBMITED] [FAIL]", states("FD1") + " " + states("FD5"));
    }

    @Test
    void theBuyScheduleSubmitsEachBatchOnItsOwnAndTakesOverAnotherNodesBatch() throws Exception {
        // FS1 is on account 6229999, which was never synced, and FS2 is still expected to be
        // SUBMITED. FS1 is deleted so that later schedule runs do not meet it.
        packaged("FS1", "6229999");
        packaged("FS2", "6222001");
        GatewayStart.runScheduleJobs();
        assertEquals("[SUBMITED]", states("FS2").toString());
        DeleteServiceHelper.delete(FinancingService.ENTITY, QFilter.of("batch_seq_id=?", "FS1").toArray());

        packaged("FS3", "6222001");
        // FS3 is aged 31 minutes and recorded on ebg-node-9. After the schedule runs, it is
        // expected to be SUBMITED and reassigned to ebg-node-1.
        age("FS3", 31, "ebg-node-9");
        GatewayStart.runScheduleJobs();
        assertEquals("[SUBMITED]", states("FS3").toString());
        assertEquals("ebg-node-1", FinancingService.getInstance().selectByBatchSeqID("FS3").get(0).getEbgId());
    }
}
