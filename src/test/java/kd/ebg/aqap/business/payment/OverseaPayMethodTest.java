/*
 * Tests OverseaPayMethod and QueryOverseaPayMethod on the USD account 6222101. overseaPay wraps
 * detail strings into a batch, query asks for a batch's state, usdBalance reads today's USD
 * balance, and ebStatuses joins the detail statuses of an answer. Valid payments are accepted as
 * EB_PROCESSING and later reported as BANK_SUCCESS with the balance reduced. With batchRollBack
 * false, an invalid detail is rolled back on its own; with it true, a bad country refuses the
 * whole batch. The query also answers a domestic batch and refuses an unknown one.
 */
package kd.ebg.aqap.business.payment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.ebg.aqap.business.TestRows;
import kd.ebg.aqap.common.framework.services.PaymentInfoService;
import kd.ebg.egf.common.framework.start.GatewayStart;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class OverseaPayMethodTest {

    @BeforeAll
    static void boot() {
        GatewayStart.boot();
        TestRows.syncAccount("6222001", "CNY", "EBG_SIM-demo");
        TestRows.syncAccount("6222101", "USD", "EBG_SIM-demo");
    }

    /**
     * totalCount is the number of details, and totalAmount is built from that number: 2 details
     * give "200.00", matching 100.00 per detail.
     */
    static JSONObject overseaPay(String batchSeqID, boolean rollBack, String... details) {
        return JSON.parseObject(GatewayStart.serve("OverseaPayMethod", "{\"header\":{\"customId\":\"demo\",\"accNo\":"
                + "\"6222101\",\"bizType\":\"overseaPay\",\"subBizType\":\"overseaPay\",\"currency\":\"USD\",\"requestTime\":"
                + "1765400000000},\"body\":{\"batchSeqID\":\"" + batchSeqID + "\",\"totalCount\":" + details.length
                + ",\"totalAmount\":\"" + details.length + "00.00\",\"feeType\":\"BEN\",\"batchRollBack\":" + rollBack
                + ",\"details\":[" + String.join(",", details) + "]}}"));
    }

    /**
     * A payment of 100.00 USD to a US bank; country and exchange rate left out when null.
     */
    static String detail(String seq, String country, String rate, String feeType) {
        // Each optional field is written with its trailing comma, so leaving it out still gives
        // valid JSON.
        return "{\"detailSeqID\":\"" + seq + "\",\"amount\":\"100.00\",\"actualAmount\":\"100.00\",\"payCurrency\":\"USD\","
                + (country == null ? "" : "\"incomeCountry\":\"" + country + "\",")
                + (rate == null ? "" : "\"exchangeRate\":\"" + rate + "\",")
                + "\"payerFeeType\":\"" + feeType + "\",\"explanation\":\"货款\",\"incomeAccNo\":\"US00" + seq
                + "\",\"incomeAccName\":\"ACME INC\",\"incomeBankName\":\"BANK OF AMERICA\",\"incomeSwiftCode\":\"BOFAUS3N\","
                + "\"proxyBankSwiftCode\":\"CHASUS33\"}";
    }

    static JSONObject query(String accNo, String batchSeqID) {
        return JSON.parseObject(GatewayStart.serve("QueryOverseaPayMethod", "{\"header\":{\"customId\":\"demo\",\"accNo\":\""
                + accNo + "\"},\"body\":{\"batchSeqId\":\"" + batchSeqID + "\"}}"));
    }

    static BigDecimal usdBalance() {
        return JSON.parseObject(GatewayStart.serve("BalanceMethod", "{\"header\":{\"customId\":\"demo\",\"subBizType\":"
                + "\"TODAY_BALANCE\",\"currency\":\"USD\"},\"body\":{\"accNos\":[\"6222101\"]}}"))
                .getJSONObject("body").getJSONArray("balances").getJSONObject(0).getBigDecimal("balance");
    }

    /**
     * The statuses are joined with single spaces in detail order, for example "EB_PROCESSING
     * EB_PROCESSING", and the final trim drops the trailing space.
     */
    static String ebStatuses(JSONObject answer) {
        JSONArray details = answer.getJSONObject("body").getJSONArray("details");
        StringBuilder statuses = new StringBuilder();
        for (int i = 0; i < details.size(); i++) {
            statuses.append(details.getJSONObject(i).getString("ebStatus")).append(' ');
        }
        return statuses.toString().trim();
    }

    @Test
    void twoUsdPaymentsArePaidAndTheQueryAsksTheBankForTheirState() throws Exception {
        BigDecimal before = usdBalance();
        // The country is given once as the code "US" and once as the name "美国", and both are
        // accepted. The two details also use different payer fee types.
        JSONObject answer = overseaPay("OS1", false, detail("1", "US", "1", "SHA"), detail("2", "美国", "1", "OUR"));
        assertEquals("EB_PROCESSING EB_PROCESSING", ebStatuses(answer));
        // Right after the request both payments are SUBMITED. Only the later query reports
        // BANK_SUCCESS, so the test waits for it with assertEventually.
        assertEquals("[SUBMITED, SUBMITED]", PayMethodTest.states("OS1"));

        TestRows.assertEventually("BANK_SUCCESS BANK_SUCCESS", () -> ebStatuses(query("6222101", "OS1")));
        // The second detail's answer must echo its fee type, proxy bank SWIFT code and pay
        // currency as sent.
        JSONArray details = query("6222101", "OS1").getJSONObject("body").getJSONArray("details");
        assertEquals("BANK_SUCCESS", details.getJSONObject(1).getString("ebStatus"));
        assertEquals("OUR", details.getJSONObject(1).getString("payerFeeType"));
        assertEquals("CHASUS33", details.getJSONObject(1).getString("proxyBankSwiftCode"));
        assertEquals("USD", details.getJSONObject(1).getString("payCurrency"));
        // Two payments of 100.00 reduce the USD balance by 200.00.
        assertEquals(before.subtract(new BigDecimal("200.00")), usdBalance());
    }

    @Test
    void theQueryAnswersADomesticBatchAndRefusesAnUnknownOne() throws Exception {
        // A domestic batch sent through PayMethod is answered by the oversea query too when given
        // the paying account.
        PayMethodTest.pay("D9", false, "100.00", PayMethodTest.detail("1", "100.00", "6222002", "模拟银行深圳分行"));
        assertEquals("[SUCCESS]", PayMethodTest.states("D9"));
        assertEquals("BANK_SUCCESS", ebStatuses(query("6222001", "D9")));
        assertEquals("unknown_batch", query("6222001", "NOPE").getString("code"));
    }

    @Test
    void aPaymentWithoutCountryOrRateIsRolledBackAndAnUnknownCountryRefusesTheBatch() {
        // With batchRollBack false, one detail without a country and one without a rate are each
        // rolled back with their own message. With both rolled back, no payment is stored.
        JSONArray details = overseaPay("OS2", false, detail("1", null, "1", "SHA"), detail("2", "US", null, "SHA"))
                .getJSONObject("body").getJSONArray("details");
        assertEquals("EB_ROLL_BACK", details.getJSONObject(0).getString("ebStatus"));
        assertTrue(details.getJSONObject(0).getString("ebStatusMsg").contains("境外支付收款方国家"));
        assertTrue(details.getJSONObject(1).getString("ebStatusMsg").contains("协定汇率不为空"));
        assertTrue(PaymentInfoService.getInstance().selectByBatchSeqID("OS2").isEmpty());

        // With batchRollBack true, the unknown country "XX" refuses the whole batch as
        // PRECHECK_ERROR.
        JSONObject refused = overseaPay("OS3", true, detail("1", "XX", "1", "SHA"));
        assertEquals("PRECHECK_ERROR", refused.getString("code"));
        assertTrue(refused.getString("message").contains("XX格式不对"));
    }
}
