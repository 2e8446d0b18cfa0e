/*
 * Exercises the parent-to-child account mapping through the booted gateway: a JSON request goes to
 * MappingAcctMethod, and the rows saved under aqap_mapping_acct are then read back for tenant
 * demo. The tests expect a second mapping of a parent to replace its children rather than add to
 * them. A child without a currency, or an empty parent, is expected to be refused with nothing
 * stored.
 */
package kd.ebg.aqap.business.account;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.egf.common.framework.start.GatewayStart;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MappingAcctMethodTest {

    @BeforeAll
    static void boot() {
        GatewayStart.boot();
    }

    /**
     * The request is built by concatenation, so childAccts must already be a comma-separated list
     * of JSON child objects, and no value is escaped.
     */
    static JSONObject mapping(String parentAcct, String childAccts) {
        return JSON.parseObject(GatewayStart.serve("MappingAcctMethod", "{\"header\":{\"customId\":\"demo\"},"
                + "\"body\":{\"tables\":[{\"parentAcct\":\"" + parentAcct + "\",\"childAccts\":[" + childAccts + "]}]}}"));
    }

    /**
     * The account numbers are sorted, so the comparisons do not depend on the order in which the
     * query returns rows.
     */
    static List<String> children(String parentAcct) {
        return QueryServiceHelper.query("aqap_mapping_acct", "acc_no",
                QFilter.of("custom_id=? and parent_acct=?", "demo", parentAcct).toArray())
                .stream().map(row -> row.getString("acc_no")).sorted().collect(Collectors.toList());
    }

    @Test
    void storesAndReplacesTheChildrenOfAParent() {
        JSONObject answer = mapping("P1", "{\"accNo\":\"C1\",\"currency\":\"CNY\"},{\"accNo\":\"C2\",\"currency\":\"USD\"}");
        assertEquals(2, answer.getJSONObject("body").getJSONArray("tables").getJSONObject(0)
                .getJSONArray("childAccts").size());
        assertEquals(java.util.Arrays.asList("C1", "C2"), children("P1"));

        // Mapping P1 again with only C3 should leave just C3, not C1, C2 and C3.
        mapping("P1", "{\"accNo\":\"C3\",\"currency\":\"CNY\"}");
        assertEquals(java.util.Arrays.asList("C3"), children("P1"));
    }

    @Test
    void refusesAChildWithoutCurrencyOrAnEmptyParent() {
        assertEquals("币别不能为空", mapping("P2", "{\"accNo\":\"C4\"}").getString("message"));
        assertEquals("父账号不能为空", mapping("", "{\"accNo\":\"C5\",\"currency\":\"CNY\"}").getString("message"));
        // P2 appeared only in the refused call, so an empty list shows that the refusal stored no
        // child.
        assertEquals(0, children("P2").size());
    }
}
