/*
 * Each constant names one system setting and its fallback value. getCurrentValue queries the
 * properties table on every call, so a changed row takes effect on the next read.
 */
package kd.ebg.aqap.common.framework.properties;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 系统参数: aqap_object_properties 中 object_name 为 SYSTEM 的行, 未设置时取默认值
 */
public enum SystemPropertyConfig {

    /**
     * 全局付款开关
     */
    PAYMENT_ALLOW("payment_allow", "true"),
    /**
     * 调度日志开关
     */
    SCHEDULE_LOG_OPEN("schedule_log_open", "false"),
    /**
     * 同一付款两次向银行查询结果的最小间隔(秒)
     */
    QUERY_PAY_TIME_LIMIT("query_pay_time_limit", "60");

    private final String key;

    private final String defaultValue;

    SystemPropertyConfig(String key, String defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public String getCurrentValue() {
        DynamicObject property = QueryServiceHelper.queryOne("aqap_object_properties", "attr_value",
                QFilter.of("attr_key=? and object_name=?", key, "SYSTEM").toArray());
        return property == null ? defaultValue : property.getString("attr_value");
    }

    public boolean getCurrentValueAsBoolean() {
        // Any stored value other than "true", in any case, reads as false.
        return Boolean.parseBoolean(getCurrentValue());
    }

    public static boolean isScheduleLogOpen() {
        return SCHEDULE_LOG_OPEN.getCurrentValueAsBoolean();
    }

    public static int getQueryPayTimeLimit() {
        // Integer.parseInt throws NumberFormatException for a stored non-integer such as "60s".
        // The 60-second fallback applies only when no row exists.
        return Integer.parseInt(QUERY_PAY_TIME_LIMIT.getCurrentValue());
    }
}
