package kd.ebg.aqap.business;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.Callable;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.egf.common.framework.start.GatewayStart;

/**
 * Rows and accounts that the tests put in the store besides the seed, for the demo tenant.
 */
public class TestRows {

    /**
     * Saves a bank login for the demo tenant on the simulated bank. enable and configType are
     * stored exactly as given.
     */
    public static DynamicObject saveLogin(String number, String enable, String configType) {
        DynamicObject login = new DynamicObject("aqap_bank_login");
        login.set("number", number);
        login.set("custom_id", "demo");
        login.set("bank_version_id", "EBG_SIM");
        login.set("enable", enable);
        login.set("config_type", configType);
        SaveServiceHelper.save(new DynamicObject[]{login});
        return login;
    }

    /**
     * Runs the check with the business property set, then removes it.
     */
    public static void withBusinessProperty(String key, String value, Runnable check) {
        // BUSINESS is the object name for business-wide properties.
        withProperty(key, "BUSINESS", value, check);
    }

    /**
     * Runs the check with the simulated bank's property set, then removes it.
     */
    public static void withBankProperty(String key, String value, Runnable check) {
        // BANK_BUSINESS is the object name for the bank's properties.
        withProperty(key, "BANK_BUSINESS", value, check);
    }

    private static void withProperty(String key, String objectName, String value, Runnable check) {
        DynamicObject property = new DynamicObject("aqap_object_properties");
        property.set("attr_key", key);
        property.set("object_name", objectName);
        // The property is always tied to EBG_SIM.
        property.set("object_id", "EBG_SIM");
        property.set("attr_value", value);
        SaveServiceHelper.save(new DynamicObject[]{property});
        try {
            check.run();
        } finally {
            // The finally block removes the property even when the check fails, so later tests do
            // not see it. Removal matches on the key alone, so any other row with that key is
            // removed as well.
            DeleteServiceHelper.delete("aqap_object_properties", QFilter.of("attr_key=?", key).toArray());
        }
    }

    /**
     * Asserts that what a pool thread decides comes to the expected value within ten seconds, read again while it differs.
     */
    public static void assertEventually(Object expected, Callable<?> actual) throws Exception {
        Object last = actual.call();
        // Up to 100 retries 100 ms apart, so about ten seconds pass before assertEquals reports
        // the last value read.
        for (int i = 0; i < 100 && !expected.equals(last); i++) {
            Thread.sleep(100);
            last = actual.call();
        }
        assertEquals(expected, last);
    }

    /**
     * Stores the account through SyncAccountMethod.
     */
    public static void syncAccount(String accNo, String currency, String bankLoginId) {
        // The JSON is built by concatenation, and accNo, currency and the login id go in
        // unescaped. They must not contain quotes or backslashes.
        GatewayStart.serve("SyncAccountMethod", "{\"header\":{\"customId\":\"demo\"},\"body\":{\"operationCode\":1,"
                + "\"totalCount\":1,\"accounts\":[{\"accNo\":\"" + accNo + "\",\"accName\":\"户名" + accNo
                + "\",\"currency\":\"" + currency + "\",\"bankLoginId\":\"" + bankLoginId + "\"}]}}");
    }
}
