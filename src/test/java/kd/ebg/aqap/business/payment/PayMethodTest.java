package kd.ebg.aqap.business.payment;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.ebg.aqap.business.TestRows;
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

    static JSONObject pay(String batchSeqID, String details, String total, int count) {
        return JSON.parseObject(GatewayStart.serve("PayMethod", "{\"header\":{\"customId\":\"demo\",\"accNo\":\"6222001\","
                + "\"bizType\":\"pay\",\"subBizType\":\"pay\",\"currency\":\"CNY\",\"requestTime\":1765400000000},"
                + "\"body\":{\"batchSeqID\":\"" + batchSeqID + "\",\"totalCount\":" + count + ",\"totalAmount\":\"" + total
                + "\",\"batchRollBack\":false,\"details\":[" + details + "]}}"));
    }

    static String detail(String seq, String amount, String incomeAccNo, String bankName) {
        return "{\"detailSeqID\":\"" + seq + "\",\"amount\":\"" + amount + "\",\"explanation\":\"货款\",\"incomeAccNo\":\""
                + incomeAccNo + "\",\"incomeAccName\":\"收款人\",\"incomeBankName\":\"" + bankName + "\"}";
    }

    static BigDecimal balance(String accNo) {
        return JSON.parseObject(GatewayStart.serve("BalanceMethod", "{\"header\":{\"customId\":\"demo\",\"subBizType\":"
                + "\"TODAY_BALANCE\",\"currency\":\"CNY\"},\"body\":{\"accNos\":[\"" + accNo + "\"]}}"))
                .getJSONObject("body").getJSONArray("balances").getJSONObject(0).getBigDecimal("balance");
    }

    /**
     * States of the stored payments of the batch, once none is still being sent.
     */
    static List<String> states(String batchSeqID) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            List<PaymentInfo> infos = PaymentInfoService.getInstance().selectByBatchSeqID(batchSeqID);
            if (infos.stream().noneMatch(info -> info.getStatus() <= PaymentState.SUBMITTING.getId())) {
                return infos.stream().map(PaymentInfo::getStatusName).collect(Collectors.toList());
            }
            Thread.sleep(100);
        }
        throw new AssertionError("still sending " + batchSeqID);
    }

    @Test
    void aBatchIsPaidAtOnceAndTheClearedOneSettledByTheQuerySchedule() throws Exception {
        BigDecimal payer = balance("6222001");
        BigDecimal payee = balance("6222002");
        JSONObject answer = pay("T1", detail("1", "1000.00", "6222002", "模拟银行深圳分行") + ","
                + detail("2", "500.00", "9558001", "工商银行"), "1500.00", 2);
        assertEquals("EB_PROCESSING", answer.getJSONObject("body").getJSONArray("details").getJSONObject(1).getString("ebStatus"));
        assertEquals("[SUCCESS, SUBMITED]", states("T1").toString());
        assertEquals(payer.subtract(new BigDecimal("1500.00")), balance("6222001"));
        assertEquals(payee.add(new BigDecimal("1000.00")), balance("6222002"));

        List<PaymentInfo> infos = PaymentInfoService.getInstance().selectByBatchSeqID("T1");
        infos.forEach(info -> info.setUpdateTime(LocalDateTime.now().minusMinutes(6)));
        PaymentInfoService.getInstance().save(infos);
        GatewayStart.runScheduleJobs();
        Thread.sleep(500);
        assertEquals("[SUCCESS, SUCCESS]", states("T1").toString());
    }
}
