/*
 * Drives the SyncAccountMethod gateway service end to end and checks each answer against the
 * account rows read back through BankAcntService. Each test builds a request with sync, which
 * wraps the account JSON from account, sends it through GatewayStart.serve and parses the reply.
 * stored then reads the row under the shared tenant "demo". As the tests use it, operation code 1
 * saves or updates accounts and code 2 deletes them, and totalCount must agree with the number of
 * accounts sent. GatewayStart.boot must run before any serve call, and each test uses its own
 * account numbers so rows from one test do not disturb another.
 */
package kd.ebg.aqap.business.other;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.business.TestRows;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.egf.common.framework.service.acnt.BankAcntService;
import kd.ebg.egf.common.framework.start.GatewayStart;
import kd.ebg.egf.common.model.bank.BankAcnt;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SyncAccountMethodTest {

    @BeforeAll
    static void boot() {
        GatewayStart.boot();
    }

    /**
     * The account name is padded with spaces so savesDeletesAndUpdatesAccounts can check that they
     * are trimmed: " 户名1001 " is expected back as "户名1001". City, province and country are fixed,
     * and the stored area code and country name checked below come from these fields.
     */
    static String account(String accNo, String currency, String loginId) {
        return "{\"accNo\":\"" + accNo + "\",\"accName\":\" 户名" + accNo + " \",\"currency\":\"" + currency
                + "\",\"bankLoginId\":\"" + loginId + "\",\"city\":\"深圳\",\"province\":\"广东\",\"country\":\"CN\"}";
    }

    /**
     * totalCount is passed apart from the accounts so a test can send a count that does not match.
     * With no accounts, String.join yields an empty array, as in the bare deletes of the
     * concurrency test.
     */
    static JSONObject sync(int operationCode, int totalCount, String... accounts) {
        String json = "{\"header\":{\"customId\":\"demo\"},\"body\":{\"operationCode\":" + operationCode
                + ",\"totalCount\":" + totalCount + ",\"accounts\":[" + String.join(",", accounts) + "]}}";
        return JSON.parseObject(GatewayStart.serve("SyncAccountMethod", json));
    }

    /**
     * Returns null when no row exists, which is how the tests confirm deletes and refusals. The
     * account number comes first and the tenant id second.
     */
    static BankAcnt stored(String accNo) {
        return BankAcntService.getInstance().selectByCustomIDAndAccNo(accNo, "demo");
    }

    @Test
    void savesDeletesAndUpdatesAccounts() {
        // Both accounts use the login "EBG_SIM-demo", from which the stored bank version "EBG_SIM"
        // and short name "SIM" are expected to come.
        JSONObject answer = sync(1, 2, account("1001", "CNY", "EBG_SIM-demo"), account("1002", "USD", "EBG_SIM-demo"));
        JSONArray accounts = answer.getJSONObject("body").getJSONArray("accounts");
        assertEquals(2, accounts.size());
        assertEquals("中国", accounts.getJSONObject(0).getString("country"));
        assertEquals("户名1001", stored("1001").getAccName());
        assertEquals("0755", stored("1001").getAreaCode());
        assertEquals("EBG_SIM", stored("1002").getBankVersionId());
        assertEquals("SIM", stored("1002").getBankShortName());

        sync(2, 1, account("1001", "CNY", "EBG_SIM-demo"));
        assertNull(stored("1001"));

        // Code 1 on an account that already exists updates it in place, so 1002 changes from USD
        // to HKD.
        sync(1, 1, account("1002", "HKD", "EBG_SIM-demo"));
        assertEquals("HKD", stored("1002").getCurrency());
    }

    @Test
    void refusesBadOperationCodeAndCount() {
        assertEquals("不支持的操作码:3", sync(3, 1, account("1101", "CNY", "EBG_SIM-demo")).getString("message"));
        // A totalCount of 2 with one account is refused, and the account must not be saved.
        assertEquals("SERVICE_ERROR", sync(1, 2, account("1102", "CNY", "EBG_SIM-demo")).getString("code"));
        assertNull(stored("1102"));
    }

    @Test
    void refusesUnknownCurrencyUnmappedCurrencyAndUnknownLogin() {
        // Three separate refusals: a currency outside the supported list, a currency with no
        // mapping for the bank version, and a login that is not configured. None of the three
        // accounts may be stored.
        assertEquals("币别XYZ不在银企支持的币别列表中",
                sync(1, 1, account("1201", "XYZ", "EBG_SIM-demo")).getString("message"));
        assertTrue(sync(1, 1, account("1202", "JPY", "EBG_SIM-demo")).getString("message")
                .contains("对应的版本未配置该币别JPY的映射关系"));
        assertEquals("当前前置机EBG_SIM-none不存在，请先到银企云管理平台配置",
                sync(1, 1, account("1203", "CNY", "EBG_SIM-none")).getString("message"));
        assertNull(stored("1201"));
        assertNull(stored("1202"));
        assertNull(stored("1203"));
    }

    @Test
    void concurrentRequestsAllSeeTheCurrencyList() throws Exception {
        String[] accounts = new String[50];
        for (int i = 0; i < accounts.length; i++) {
            accounts[i] = account("15" + i, "EUR", "EBG_SIM-demo");
        }
        Thread other = new Thread(() -> {
            for (int i = 0; i < 10000; i++) {
                sync(2, 0);
            }
        });
        other.start();
        while (other.isAlive()) {
            assertNull(sync(2, accounts.length, accounts).getString("message"));
        }
    }

    @Test
    void dedicatedLoginRollsBackTheWholeBatch() {
        // The batch mixes an account on the shared login with one on the newly saved login. The
        // refusal must roll back the whole batch, so 1301 is not stored either.
        TestRows.saveLogin("EBG_SIM-own", "1", "1");

        JSONObject answer = sync(1, 2, account("1301", "CNY", "EBG_SIM-demo"), account("1302", "CNY", "EBG_SIM-own"));
        assertEquals("SERVICE_ERROR", answer.getString("code"));
        assertNull(stored("1301"));
        assertNull(stored("1302"));
    }

    @Test
    void deleteIsRefusedWhileAPaymentIsUnconfirmed() {
        sync(1, 1, account("1401", "CNY", "EBG_SIM-demo"));
        // A payment row on 1401 in the UNKNOWN state makes the later delete keep the account, and
        // the answer lists 1401 as the account that was not removed.
        DynamicObject payment = new DynamicObject("aqap_bd_paymentinfo");
        payment.set("acc_no", "1401");
        payment.set("custom_id", "demo");
        payment.set("status_id", PaymentState.UNKNOWN.getId());
        SaveServiceHelper.save(new DynamicObject[]{payment});

        JSONObject answer = sync(2, 1, account("1401", "CNY", "EBG_SIM-demo"));
        assertNotNull(stored("1401"));
        assertEquals("1401", answer.getJSONObject("body").getJSONArray("accounts").getJSONObject(0).getString("accNo"));
    }
}
