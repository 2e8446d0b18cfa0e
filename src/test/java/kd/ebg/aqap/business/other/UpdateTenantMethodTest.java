/*
 * Tests UpdateTenantMethod, which moves a tenant's rows from one custom id to another. tenant
 * seeds one row in each of four entities, update sends the rename request, and rows counts an
 * entity's rows under an id. A successful move must leave no rows under the old id in any entity
 * checked, store the certificate encrypted for the new id, and keep an account signed earlier
 * signed under the new id. Invalid or taken ids, an unknown old id and a failing save or commit
 * must each be refused, with the old rows left in place.
 */
package kd.ebg.aqap.business.other;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TXHandle;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.business.apply.ApplyMethodTest;
import kd.ebg.egf.common.framework.security.manage.CipherInfo;
import kd.ebg.egf.common.framework.start.GatewayStart;
import kd.ebg.egf.common.utils.CipherInfoUtil;
import kd.ebg.egf.common.utils.DesUtil;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class UpdateTenantMethodTest {

    /**
     * The plain certificate bytes; after a move, decrypting the stored certificate under the new
     * id must give these bytes back.
     */
    private static final byte[] CERT = "cert".getBytes(StandardCharsets.UTF_8);

    @BeforeAll
    static void boot() {
        GatewayStart.boot();
    }

    /**
     * A registered tenant with a certificate (stored as given, or encrypted under the tenant) and a detail.
     */
    static void tenant(String customID, String storedCert) throws Exception {
        // Every one of the four entities gets exactly one row with the same fields, so rows
        // returns 1 for each before the move.
        for (String entity : new String[]{"aqap_tenant", "aqap_cert", "aqap_detail_info", "aqap_detail_sync_record"}) {
            DynamicObject row = new DynamicObject(entity);
            row.set("custom_id", customID);
            // A null storedCert means the plain bytes are encrypted for this tenant. Any other
            // value is stored unchanged, such as "1:broken" in the failure test.
            row.set("bank_config_value_tag", storedCert == null ? DesUtil.encryptProxyCert(CERT, customID) : storedCert);
            SaveServiceHelper.save(new DynamicObject[]{row});
        }
    }

    /**
     * The old id is sent both as the header customId and as the body's oldCustomID.
     */
    static JSONObject update(String oldCustomID, String newCustomID) {
        return JSON.parseObject(GatewayStart.serve("UpdateTenantMethod", "{\"header\":{\"customId\":\"" + oldCustomID
                + "\"},\"body\":{\"oldCustomID\":\"" + oldCustomID + "\",\"newCustomID\":\"" + newCustomID + "\"}}"));
    }

    static int rows(String entity, String customID) {
        // Only the id column is queried because the test needs just the number of matching rows.
        return QueryServiceHelper.query(entity, "id", QFilter.of("custom_id=?", customID).toArray()).size();
    }

    @Test
    void movesTheTenantsRowsAndSignsItsPabAccountsAgain() throws Exception {
        tenant("t11", null);
        // The apply call signs an account for t11 and adds the account, login and login-config
        // rows, which tenant does not create but the move is expected to carry to PRO11.
        String voucher = ApplyMethodTest.apply("t11", "6231401", "CNY", ",\"enterpriseCode\":\"E11\"")
                .getJSONObject("body").getString("thirdVoucher");

        assertTrue(update("t11", "PRO11").getJSONObject("body").getBooleanValue("success"));
        for (String entity : new String[]{"aqap_tenant", "aqap_bank_acnt", "aqap_bank_login", "aqap_bank_login_config",
                "aqap_detail_info", "aqap_detail_sync_record", "aqap_cert"}) {
            assertEquals(0, rows(entity, "t11"), entity);
            assertEquals(1, rows(entity, "PRO11"), entity);
        }
        // The certificate row is read under PRO11 and decrypted with "PRO11" as the tenant.
        // Getting CERT back shows it was encrypted again for the new id rather than copied as it
        // was.
        CipherInfo cert = CipherInfoUtil.getCipherInfo(QueryServiceHelper.queryOne("aqap_cert", "bank_config_value_tag",
                QFilter.of("custom_id=?", "PRO11").toArray()).getString("bank_config_value_tag"));
        assertArrayEquals(CERT, DesUtil.decryptProxyCert(cert.getFileBytes(), "PRO11", cert.getCipherVersion(), ""));
        // The voucher from the earlier apply is queried under the new id, and applying again is
        // refused as already signed.
        assertEquals("D", ApplyMethodTest.query("PRO11", "6231401", voucher).getJSONObject("body").getString("status"));
        assertTrue(ApplyMethodTest.apply("PRO11", "6231401", "CNY", ",\"enterpriseCode\":\"E11\"").getString("message")
                .contains("已签约"));
    }

    @Test
    void refusesBadOrTakenIdsAndRollsBackWhenASaveFails() throws Exception {
        // t12's certificate value "1:broken" makes the rename to YKJ12 fail while saving. That is
        // checked only after the id checks, so the first three refusals come before any save.
        tenant("t12", "1:broken");
        tenant("JDY12", null);
        assertEquals("新租户号组成不符合规则", update("t12", "ABC12").getString("message"));
        assertEquals("新租户号已存在相关租户注册记录，无法修改", update("t12", "JDY12").getString("message"));
        assertEquals("原租户号未找到相关租户注册记录，无法修改", update("t13", "JDY13").getString("message"));

        // After the failed save, t12 still has its tenant and detail rows and YKJ12 has none, so
        // the partial move was rolled back.
        assertTrue(update("t12", "YKJ12").getString("message").startsWith("修改失败，数据库保存报错："));
        assertEquals(1, rows("aqap_tenant", "t12"));
        assertEquals(1, rows("aqap_detail_info", "t12"));
        assertEquals(0, rows("aqap_tenant", "YKJ12"));

        tenant("t14", null);
        // COMMIT_FAILURE makes the commit throw on this thread. It is cleared in finally so that
        // later commits in the run succeed.
        TXHandle.COMMIT_FAILURE.set(new IllegalStateException("commit"));
        try {
            assertTrue(update("t14", "YKJ14").getString("message").startsWith("修改失败，数据库保存报错："));
        } finally {
            TXHandle.COMMIT_FAILURE.remove();
        }
        assertEquals(1, rows("aqap_tenant", "t14"));
    }
}
