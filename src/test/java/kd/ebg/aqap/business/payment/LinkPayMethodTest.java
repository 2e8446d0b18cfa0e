/*
 * Tests LinkPayMethod, where parent account 6222001 pays a payee of 300.00 through child account
 * 6222003. linkPay sends a one-detail request, and steps polls the stored link-payment record and
 * its payments until the outcome is settled. The tests cover a transfer down to the child followed
 * by the payment out, and money moving back up when the payment out fails. They also cover a
 * payment to another bank that ends only after the query schedule runs, a bank property that turns
 * the flow into one native payment, and a repeat key that keeps a request out. Balances are read
 * with PayMethodTest.balance before and after each flow.
 */
package kd.ebg.aqap.business.payment;

import static kd.ebg.aqap.business.payment.PayMethodTest.balance;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.business.TestRows;
import kd.ebg.aqap.business.payment.cache.CachePayStorage;
import kd.ebg.aqap.common.framework.services.LinkPaymentInfoService;
import kd.ebg.aqap.common.framework.services.PaymentInfoService;
import kd.ebg.aqap.common.model.LinkPaymentInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.start.GatewayStart;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LinkPayMethodTest {

    @BeforeAll
    static void boot() {
        GatewayStart.boot();
        TestRows.syncAccount("6222001", "CNY", "EBG_SIM-demo");
        TestRows.syncAccount("6222003", "CNY", "EBG_SIM-demo");
        TestRows.syncAccount("6222004", "CNY", "EBG_SIM-demo");
    }

    /**
     * childAcnt is inserted raw, so callers pass a quoted account or the literal null to test the
     * empty-child check. extData turns on the idempotency check that refuses a repeated
     * detailBizNo.
     */
    static JSONObject linkPay(String batchSeqID, String childAcnt, String incomeAccNo, String bankName, String bizNo) {
        return JSON.parseObject(GatewayStart.serve("LinkPayMethod", "{\"header\":{\"customId\":\"demo\",\"accNo\":\"6222001\","
                + "\"subBizType\":\"pay\",\"currency\":\"CNY\",\"requestTime\":1765400000000},\"body\":{\"batchSeqID\":\""
                + batchSeqID + "\",\"parentAcnt\":\"6222001\",\"childAcnt1\":" + childAcnt + ",\"totalCount\":\"1\","
                + "\"totalAmount\":\"300.00\",\"feeType\":\"0\",\"extData\":\"{\\\"idempotency\\\":true}\",\"details\":[{"
                + "\"detailSeqID\":\"1\",\"detailBizNo\":\"" + bizNo + "\",\"amount\":\"300.00\",\"incomeAccNo\":\"" + incomeAccNo
                + "\",\"incomeAccName\":\"收款人\",\"incomeBankName\":\"" + bankName + "\",\"incomeType\":\"company\","
                + "\"useCode\":\"01\",\"useCN\":\"货款\"}]}}"));
    }

    /**
     * The link payment's stored record once it has ended (or the query schedule is due) and its payments' steps.
     */
    static String steps(String batchSeqID) throws InterruptedException {
        // Tries 50 times, 100 ms apart, so about five seconds. It returns once the link status no
        // longer ends in PROCESSING, or once any payment is SUBMITED and so waits for the query
        // schedule. It returns a line such as "BANK_SUCCESS 联动支付成功 [linkPay_transDown:SUCCESS,
        // linkPay_pay:SUCCESS]".
        for (int i = 0; i < 50; i++) {
            // get(0) requires that the request stored a link-payment record; a refused request
            // would make this throw rather than poll.
            LinkPaymentInfo info = LinkPaymentInfoService.getInstance().selectByBatchSeqId(batchSeqID).get(0);
            List<PaymentInfo> payments = PaymentInfoService.getInstance().selectByBatchSeqID(batchSeqID);
            if (!info.getEbStatus().endsWith("PROCESSING") || payments.stream().anyMatch(p -> "SUBMITED".equals(p.getStatusName()))) {
                return info.getEbStatus() + " " + info.getEbStatusMsg() + " " + payments.stream()
                        .map(p -> p.getLinkpayType() + ":" + p.getStatusName()).collect(Collectors.toList());
            }
            Thread.sleep(100);
        }
        throw new AssertionError("still paying " + batchSeqID);
    }

    @Test
    void paysDownToTheChildThenOutToThePayee() throws Exception {
        BigDecimal parent = balance("6222001");
        BigDecimal child = balance("6222003");
        BigDecimal payee = balance("6222004");
        JSONObject answer = linkPay("L1", "\"6222003\"", "6222004", "模拟银行深圳分行", "B1");
        // The answer reports EB_PROCESSING at once because the steps run after the reply; steps
        // then waits for them.
        assertEquals("EB_PROCESSING", answer.getJSONObject("body").getJSONArray("details").getJSONObject(0).getString("ebStatus"));
        assertEquals("BANK_SUCCESS 联动支付成功 [linkPay_transDown:SUCCESS, linkPay_pay:SUCCESS]", steps("L1"));
        assertEquals(parent.subtract(new BigDecimal("300.00")), balance("6222001"));
        // The child's balance ends unchanged, since 300.00 came down from the parent and the same
        // 300.00 went out to the payee.
        assertEquals(child, balance("6222003"));
        assertEquals(payee.add(new BigDecimal("300.00")), balance("6222004"));

        // A new batch L2 that reuses business number B1 is refused as a duplicate of the completed
        // L1.
        assertEquals("联动支付请求疑似重复被拦截，已存在付款完成或在途的业务号[B1]",
                linkPay("L2", "\"6222003\"", "6222004", "模拟银行", "B1").getString("message"));
        assertEquals("非法输入:'null'; 在'body'中,'子账号1(childAcnt1)'的值为空。",
                linkPay("L3", "null", "6222004", "模拟银行", "B3").getString("message"));
    }

    @Test
    void movesTheMoneyBackUpWhenThePaymentOutFails() throws Exception {
        BigDecimal parent = balance("6222001");
        // The payee 6222990 is not a synced account, so the payment out fails and the transfer
        // back up restores the parent's balance in full.
        linkPay("L4", "\"6222003\"", "6222990", "模拟银行", "B4");
        assertEquals("BANK_FAIL 对外付款失败，资金已上划 [linkPay_transDown:SUCCESS, linkPay_pay:FAIL, linkPay_transUp:SUCCESS]",
                steps("L4"));
        assertEquals(parent, balance("6222001"));
    }

    @Test
    void thePaymentToAnotherBankEndsWhenTheQueryScheduleFindsItPaid() throws Exception {
        // A payment to another bank stays SUBMITED until the query schedule finds it paid.
        linkPay("L5", "\"6222003\"", "9558001", "工商银行", "B5");
        assertEquals("BANK_PROCESSING 联动支付处理中 [linkPay_transDown:SUCCESS, linkPay_pay:SUBMITED]", steps("L5"));
        PayMethodTest.runQuerySchedule("L5");
        TestRows.assertEventually("BANK_SUCCESS 联动支付成功 [linkPay_transDown:SUCCESS, linkPay_pay:SUCCESS]", () -> steps("L5"));
    }

    @Test
    void aBankThatLinkPaysItselfIsSentOnePayment() throws Exception {
        // This property tells the flow that EBG_SIM handles the link payment itself, so only one
        // linkPay_native payment is made. It is deleted in finally so the other tests keep the
        // three-step flow.
        DynamicObject property = new DynamicObject("aqap_object_properties");
        property.set("attr_key", "LINK_PAY_CONFIG");
        property.set("object_id", "EBG_SIM");
        property.set("object_name", "BANK_BUSINESS");
        property.set("attr_value", "native_link_pay");
        SaveServiceHelper.save(new DynamicObject[]{property});
        try {
            BigDecimal parent = balance("6222001");
            BigDecimal child = balance("6222003");
            linkPay("L6", "\"6222003\"", "6222005", "模拟银行", "B6");
            assertEquals("BANK_SUCCESS 联动支付成功 [linkPay_native:SUCCESS]", steps("L6"));
            assertEquals(parent.subtract(new BigDecimal("300.00")), balance("6222001"));
            assertEquals(child, balance("6222003"));
        } finally {
            DeleteServiceHelper.delete("aqap_object_properties", QFilter.of("attr_key=?", "LINK_PAY_CONFIG").toArray());
        }
    }

    @Test
    void aRepeatLeavesTheKeyOfTheRequestStillRunning() {
        // The key is the tenant id and batch id joined by "_". The tests show that the first
        // checkRepeat call takes the key, so the following request counts as a repeat and stores
        // nothing. The key stays held until release.
        assertFalse(CachePayStorage.checkRepeat("demo_L7"));
        linkPay("L7", "\"6222003\"", "6222004", "模拟银行", "B7");
        assertTrue(CachePayStorage.checkRepeat("demo_L7"));
        assertTrue(LinkPaymentInfoService.getInstance().selectByBatchSeqId("L7").isEmpty());
        CachePayStorage.release("demo_L7");
    }
}
