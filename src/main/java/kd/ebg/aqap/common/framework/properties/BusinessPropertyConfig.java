/*
 * Reads gateway-wide business settings from the properties table, one query per call, with
 * hard-coded defaults when the row is absent.
 */
package kd.ebg.aqap.common.framework.properties;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 业务参数: aqap_object_properties 中 object_name 为 BUSINESS 的行, 未设置时取默认值
 */
public class BusinessPropertyConfig {

    private static final String OBJECT_NAME = "BUSINESS";

    /**
     * 余额、明细币别过滤开关, 默认开启
     */
    public static boolean isOpenCurrencyFilter() {
        return Boolean.parseBoolean(getValue("open_currency_filter", "true"));
    }

    /**
     * 当日明细两次查询银行的最小间隔(分钟), 默认3
     */
    public static int getTodayDetailLimitTime() {
        // Integer.parseInt throws NumberFormatException for a stored value such as "3.5" or " 3".
        // The default applies only when the row is missing.
        return Integer.parseInt(getValue("today_detail_limit_time", "3"));
    }

    /**
     * 性能测试用的最大线程数, 默认0(不启用)
     */
    public static int getThreadMaxNum() {
        return Integer.parseInt(getValue("thread_max_num", "0"));
    }

    /**
     * 付款查询调度每次最多查询的笔数, 默认500
     */
    public static int getQueryPayLimitNum() {
        return Integer.parseInt(getValue("query_pay_limit_num", "500"));
    }

    /**
     * 是否限制短时间内的相同付款(要求填写摘要), 默认否
     */
    public static boolean isPaymentIsSameInTimeLimited() {
        return Boolean.parseBoolean(getValue("payment_is_same_in_time_limited", "false"));
    }

    /**
     * Filters only on key and object name with no object id, so every value read here is the same
     * for all bank versions and accounts.
     */
    private static String getValue(String key, String defaultValue) {
        DynamicObject property = QueryServiceHelper.queryOne("aqap_object_properties", "attr_value",
                QFilter.of("attr_key=? and object_name=?", key, OBJECT_NAME).toArray());
        return property == null ? defaultValue : property.getString("attr_value");
    }
}
