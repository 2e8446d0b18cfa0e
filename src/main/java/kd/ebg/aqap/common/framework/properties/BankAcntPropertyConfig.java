/*
 * Reads a per-account setting straight from the properties table on every call, with no caching.
 */
package kd.ebg.aqap.common.framework.properties;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 账号参数: aqap_object_properties 中 object_name 为 BANK_ACNT、object_id 为账号的行
 */
public class BankAcntPropertyConfig {

    /**
     * 账号类型, 未设置时为 null
     */
    public static String getAccType(String accNo) {
        DynamicObject property = QueryServiceHelper.queryOne("aqap_object_properties", "attr_value",
                QFilter.of("attr_key=? and object_name=? and object_id=?", "acc_type", "BANK_ACNT", accNo).toArray());
        // A missing row gives null. There is no fallback value here, unlike the bank-level and
        // business-level settings.
        return property == null ? null : property.getString("attr_value");
    }
}
