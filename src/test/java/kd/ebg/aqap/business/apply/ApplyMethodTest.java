/*
 * Drives the account signing flow through three gateway methods: apply, query by voucher and
 * cancel. Besides the JSON answers, the tests check the rows that signing writes to the
 * login-config, object-property and bank-version entities. The thirdVoucher returned by apply is
 * the key that a later query needs, so each test keeps it. The tests cover status A after signing
 * and D after cancelling, and a repeated application that replaces the first. They also cover
 * refusal of an unknown tenant, a missing enterprise code, an unmapped currency, and an online
 * cancel for a bank that does not support one.
 */
package kd.ebg.aqap.business.apply;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.aqap.business.TestRows;
import kd.ebg.egf.common.framework.start.GatewayStart;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class ApplyMethodTest {

    @BeforeAll
    static void boot() {
        GatewayStart.boot();
    }

    /**
     * ApplyMethod for the tenant; extra: more body fields, e.g. ",\"repeatApply\":true".
     */
    public static JSONObject apply(String customID, String accNo, String currency, String extra) {
        // customID goes into both the header and the body, and the account name is built from
        // accNo. extra is spliced in raw before the closing brace, so it must start with a comma
        // or be empty.
        return JSON.parseObject(GatewayStart.serve("ApplyMethod", "{\"header\":{\"customId\":\"" + customID
                + "\"},\"body\":{\"customID\":\"" + customID + "\",\"bankVersionID\":\"PAB_OPA\",\"accNo\":\"" + accNo
                + "\",\"accName\":\"平安" + accNo + "\",\"currency\":\"" + currency
                + "\",\"funKey\":\"DETAIL,BALANCE\",\"uscCode\":\"91440300MA5X\"" + extra + "}}"));
    }

    public static JSONObject query(String customID, String accNo, String thirdVoucher) {
        return JSON.parseObject(GatewayStart.serve("QueryApplyMethod", "{\"header\":{\"customId\":\"" + customID
                + "\"},\"body\":{\"accNo\":\"" + accNo + "\",\"thirdVoucher\":\"" + thirdVoucher + "\"}}"));
    }

    /**
     * Always sent for tenant demo, so only accounts applied for under demo can be cancelled this
     * way.
     */
    static JSONObject cancel(String accNo) {
        return JSON.parseObject(GatewayStart.serve("CancelApplyMethod",
                "{\"header\":{\"customId\":\"demo\"},\"body\":{\"accNo\":\"" + accNo + "\"}}"));
    }

    @Test
    void signsQueriesAndCancelsAPabAccount() {
        JSONObject body = apply("demo", "6231101", "CNY", ",\"enterpriseCode\":\"E001\"").getJSONObject("body");
        String voucher = body.getString("thirdVoucher");
        // The login id is expected to join the bank version and the tenant, giving PAB_OPA-demo.
        assertEquals("PAB_OPA-demo", body.getString("bankLoginID"));
        assertTrue(body.getString("authURL").startsWith("http://127.0.0.1/"));
        // The enterpriseCode from the request is expected to be stored as the EnterpriseCode
        // config value of that login.
        assertEquals("E001", QueryServiceHelper.queryOne("aqap_bank_login_config", "bank_config_value", QFilter.of(
                "custom_id=? and number=? and bank_config_id=?", "demo", "PAB_OPA-demo", "EnterpriseCode").toArray())
                .getString("bank_config_value"));
        assertEquals("URL", QueryServiceHelper.queryOne("aqap_object_properties", "attr_value",
                QFilter.of("object_id=? and attr_key=?", "6231101", "auth_mode").toArray()).getString("attr_value"));
        assertEquals("1", QueryServiceHelper.queryOne("aqap_bank_version", "enable",
                QFilter.of("number=?", "PAB_OPA").toArray()).getString("enable"));
        // A fresh agreement is expected at status A, and at D once cancelled. A second cancel is
        // then refused because no valid agreement is left.
        assertEquals("A", query("demo", "6231101", voucher).getJSONObject("body").getString("status"));

        assertTrue(cancel("6231101").getJSONObject("body").getBooleanValue("success"));
        assertEquals("D", query("demo", "6231101", voucher).getJSONObject("body").getString("status"));
        assertTrue(cancel("6231101").getString("message").contains("没有本客户的有效签约协议"));
    }

    @Test
    void aRepeatedApplicationCancelsTheSignedAgreementFirst() {
        String first = apply("demo", "6231201", "CNY", ",\"enterpriseCode\":\"E001\"").getJSONObject("body")
                .getString("thirdVoucher");
        // Without repeatApply, a second application for an account that is already signed is
        // refused.
        assertTrue(apply("demo", "6231201", "CNY", ",\"enterpriseCode\":\"E001\"").getString("message").contains("已签约"));

        JSONObject body = apply("demo", "6231201", "CNY", ",\"enterpriseCode\":\"E001\",\"repeatApply\":true")
                .getJSONObject("body");
        // With repeatApply true, a new voucher is issued and the first one moves to D, so the old
        // agreement is cancelled before the new one is active.
        assertNotEquals(first, body.getString("thirdVoucher"));
        assertEquals("D", query("demo", "6231201", first).getJSONObject("body").getString("status"));
        assertEquals("A", query("demo", "6231201", body.getString("thirdVoucher")).getJSONObject("body").getString("status"));
    }

    @Test
    void refusesUnregisteredTenantEmptyLoginSettingUnmappedCurrencyAndOnlineCancelOfOtherBanks() {
        assertEquals("当前租户未在银企云注册", apply("nobody", "6231301", "CNY", "").getString("message"));
        // Empty extra sends no enterpriseCode, which the login setting requires.
        assertEquals("前置机企业编码字段[EnterpriseCode]不允许为空", apply("demo", "6231302", "CNY", "").getString("message"));
        assertTrue(apply("demo", "6231303", "USD", ",\"enterpriseCode\":\"E001\"").getString("message")
                .contains("未配置该币别[USD]的映射关系"));
        // The USD application for 6231303 was refused, so no account exists for the query to find.
        assertEquals("请求的账号在银企云里不存在。", query("demo", "6231303", "PAB0").getString("message"));

        // The account is bound to the EBG_SIM-demo login, so the cancel targets a bank version
        // without online cancellation.
        TestRows.syncAccount("6231304", "CNY", "EBG_SIM-demo");
        assertEquals("当前银行暂不支持在线解约", cancel("6231304").getString("message"));
    }
}
