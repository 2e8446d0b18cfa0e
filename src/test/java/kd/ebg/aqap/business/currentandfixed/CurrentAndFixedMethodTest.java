/*
 * Tests moves of money between one synced current account and fixed or notice deposits, through
 * CurrentAndFixedMethod and CafWithdrawNAccMethod. A request is answered PACKAGED and the bank's
 * answer arrives later, so row() polls the stored row, and balance() reads TODAY_BALANCE to check
 * that the money moved. The tests cover opening and closing a fixed deposit, refusal of a bad
 * sub-business type or reqNbr, and a notice withdrawal settled by the schedule jobs. They also
 * cover a retry after the store failed, and the schedule sending a batch that was left packaged.
 */
package kd.ebg.aqap.business.currentandfixed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Collections;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.aqap.business.TestRows;
import kd.ebg.aqap.business.currentandfixed.cache.CacheCafStorage;
import kd.ebg.aqap.common.entity.biz.status.CurAndFixedState;
import kd.ebg.aqap.common.framework.services.CurAndFixedService;
import kd.ebg.aqap.common.model.CurAndFixedInfo;
import kd.ebg.egf.common.framework.start.GatewayStart;
import kd.ebg.egf.common.repository.EntityRows;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CurrentAndFixedMethodTest {

    private static final String ACC = "6222301";

    @BeforeAll
    static void boot() {
        GatewayStart.boot();
        TestRows.syncAccount(ACC, "CNY", "EBG_SIM-demo");
    }

    /**
     * batch serves as both batchSeqId and detailBizNo, and amount and reqNbr are left out of the
     * detail when null.
     */
    static JSONObject serve(String method, String subBizType, String batch, String amount, String reqNbr) {
        return JSON.parseObject(GatewayStart.serve(method, "{\"header\":{\"customId\":\"demo\",\"accNo\":\"" + ACC
                + "\",\"subBizType\":\"" + subBizType + "\",\"currency\":\"CNY\"},\"body\":{\"batchSeqId\":\"" + batch
                + "\",\"details\":[{\"detailSeqID\":\"1\",\"detailBizNo\":\"" + batch + "\",\"accNo\":\"" + ACC
                + "\",\"accName\":\"户名\",\"acntBank\":\"模拟银行\",\"currency\":\"CNY\""
                + (amount == null ? "" : ",\"amount\":\"" + amount + "\"")
                + (reqNbr == null ? "" : ",\"reqNbr\":\"" + reqNbr + "\"") + "}]}}"));
    }

    static BigDecimal balance() {
        return JSON.parseObject(GatewayStart.serve("BalanceMethod", "{\"header\":{\"customId\":\"demo\",\"subBizType\":"
                + "\"TODAY_BALANCE\",\"currency\":\"CNY\"},\"body\":{\"accNos\":[\"" + ACC + "\"]}}"))
                .getJSONObject("body").getJSONArray("balances").getJSONObject(0).getBigDecimal("balance");
    }

    /**
     * The stored row of the batch, once the bank has answered it.
     */
    static CurAndFixedInfo row(String batch) throws InterruptedException {
        // Polls up to 50 times at 100 ms, about five seconds, and returns the first row that is
        // neither PACKAGED nor SUBMITTING, which includes SUBMITED rows.
        for (int i = 0; i < 50; i++) {
            CurAndFixedInfo info = EntityRows.toBean(QueryServiceHelper.queryOne(CurAndFixedService.ENTITY, "*",
                    QFilter.of("batch_seq_id=?", batch).toArray()), CurAndFixedInfo.class);
            if (info.getStatus() != CurAndFixedState.PACKAGED.getId() && info.getStatus() != CurAndFixedState.SUBMITTING.getId()) {
                return info;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("not answered " + batch);
    }

    @Test
    void aFixedDepositOpensWithItsReqNbrAndClosesBackToTheCurrentAccount() throws Exception {
        BigDecimal before = balance();
        assertEquals("PACKAGED", serve("CurrentAndFixedMethod", "currentToFixed", "F1", "1000.00", null)
                .getJSONObject("body").getJSONArray("details").getJSONObject(0).getString("status"));
        CurAndFixedInfo opened = row("F1");
        // Batch F1 is expected to get reqNbr SIMF1, which the fixedToCurrent call passes back to
        // close that deposit and return the 1000.00.
        assertEquals("SUCCESS|SIMF1", opened.getStatusName() + "|" + opened.getReqNbr());
        assertEquals(before.subtract(new BigDecimal("1000.00")), balance());

        serve("CurrentAndFixedMethod", "fixedToCurrent", "F2", null, "SIMF1");
        assertEquals("SUCCESS|1000.00", row("F2").getStatusName() + "|" + row("F2").getAmount());
        assertEquals(before, balance());

        serve("CurrentAndFixedMethod", "currentToFixed", "F3", "99999999.00", null);
        CurAndFixedInfo failed = row("F3");
        // An amount beyond the balance is expected to fail with an insufficient-balance message
        // and a back bank status of 0.
        assertEquals("FAIL|账户余额不足|0", failed.getStatusName() + "|" + failed.getBankStatusMsg() + "|" + failed.getBackBankStatus());
    }

    @Test
    void anUnknownTypeAndAMissingOrUnknownReqNbrAreRefused() {
        assertEquals("请求的subBizType有误，应为currentToFixed、fixedToCurrent、currentToNotice、noticeToCurrent中的一种",
                serve("CurrentAndFixedMethod", "fixedToSavings", "R1", "1.00", null).getString("message"));
        // noticeToCurrent without a reqNbr is refused. SIMR0 was produced by no earlier batch, so
        // the linked lookup fails.
        assertEquals("缺失流程实例号", serve("CurrentAndFixedMethod", "noticeToCurrent", "R2", null, null).getString("message"));
        assertEquals("查询关联的活转定业务出错", serve("CurrentAndFixedMethod", "fixedToCurrent", "R3", null, "SIMR0").getString("message"));
    }

    @Test
    void aNoticeWithdrawalTakesPartOfTheDepositOnceTheQueryScheduleRuns() throws Exception {
        serve("CurrentAndFixedMethod", "currentToNotice", "N1", "2000.00", null);
        assertEquals("SUCCESS", row("N1").getStatusName());
        BigDecimal before = balance();
        serve("CafWithdrawNAccMethod", "noticeToCurrent", "N2", "500.00", "SIMN1");
        CurAndFixedInfo submitted = row("N2");
        // The withdrawal stays SUBMITED and the balance is unchanged until the schedule queries
        // the bank.
        assertEquals("SUBMITED", submitted.getStatusName());
        assertEquals(before, balance());

        // The update time is moved six minutes back before the schedule runs, and the row is then
        // expected at SUCCESS with syncCount 1 and the balance up by 500.00.
        submitted.setUpdateTime(LocalDateTime.now().minusMinutes(6));
        CurAndFixedService.getInstance().save(Collections.singletonList(submitted));
        GatewayStart.runScheduleJobs();
        TestRows.assertEventually("SUCCESS|1", () -> row("N2").getStatusName() + "|" + row("N2").getSyncCount());
        assertEquals(before.add(new BigDecimal("500.00")), balance());
    }

    @Test
    void aWithdrawalTheStoreRefusedIsTakenWhenSentAgain() throws Exception {
        serve("CurrentAndFixedMethod", "currentToNotice", "N3", "800.00", null);
        assertEquals("SUCCESS", row("N3").getStatusName());
        // While failingEntity names this service's entity, the request is expected to answer
        // ERROR. It is cleared in finally even when the assertion fails.
        DataStore.failingEntity = CurAndFixedService.ENTITY;
        try {
            assertEquals("ERROR", serve("CafWithdrawNAccMethod", "noticeToCurrent", "N4", "300.00", "SIMN3").getString("code"));
        } finally {
            DataStore.failingEntity = null;
        }
        // Sending N4 again is accepted, so the failed attempt did not leave the batch counted as a
        // duplicate.
        serve("CafWithdrawNAccMethod", "noticeToCurrent", "N4", "300.00", "SIMN3");
        assertEquals("SUBMITED", row("N4").getStatusName());
    }

    @Test
    void theScheduleSubmitsABatchThatWasLeftPackaged() throws Exception {
        // S1 is held through checkRepeat before the request and released after it, leaving the
        // stored batch packaged. The schedule run is then expected to submit it.
        CacheCafStorage.checkRepeat("S1");
        serve("CurrentAndFixedMethod", "currentToFixed", "S1", "10.00", null);
        CacheCafStorage.release("S1");
        GatewayStart.runScheduleJobs();
        assertEquals("SUCCESS|SIMS1", row("S1").getStatusName() + "|" + row("S1").getReqNbr());
    }
}
