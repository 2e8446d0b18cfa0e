/*
 * Reads per-bank-version switches and values from the shared properties table, one query per call.
 * A hard-coded default is substituted when no row exists. Boolean settings go through
 * Boolean.parseBoolean, and the character list is split on commas.
 */
package kd.ebg.aqap.common.framework.properties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.egf.common.utils.string.StrUtil;

/**
 * 银行参数: aqap_object_properties 中 object_name 为 BANK_BUSINESS、object_id 为银行版本的行, 未设置时取默认值
 */
public class BankPropertyConfig {

    private static final String OBJECT_NAME = "BANK_BUSINESS";

    /**
     * 银行支付通道是否开启, 默认开启
     */
    public static boolean isBankPayAllow(String bankVersionID) {
        // Boolean.parseBoolean is true only for "true", ignoring case. A stored value such as
        // "yes" or "1" therefore turns the channel off, even though the default is true.
        return Boolean.parseBoolean(getValue(bankVersionID, "bank_pay_allow", "true"));
    }

    /**
     * 境内付款防重检查, 默认关闭
     */
    public static boolean isAntiDuplicationPayment(String bankVersionID) {
        return Boolean.parseBoolean(getValue(bankVersionID, "anti_duplication_payment", "false"));
    }

    /**
     * 境外付款防重检查, 默认关闭
     */
    public static boolean isAntiDuplicationForeignPayment(String bankVersionID) {
        return Boolean.parseBoolean(getValue(bankVersionID, "anti_duplication_foreign_payment", "false"));
    }

    /**
     * 超过该金额的付款才做防重检查, 默认0
     */
    public static String getAntiDuplicationPaymentAmount(String bankVersionID) {
        // The value is returned unparsed, so a malformed stored amount only surfaces where the
        // caller converts it.
        return getValue(bankVersionID, "anti_duplication_payment_amount", "0");
    }

    /**
     * 摘要中不允许出现的字符, 逗号分隔, 默认没有
     */
    public static List<String> getExplanationSpecialCharPool(String bankVersionID) {
        String value = getValue(bankVersionID, "explanation_special_char_pool", "");
        // Arrays.asList gives a fixed-size list, while the blank case returns a growable one. For
        // example, "a,,b" splits into "a", "" and "b", and the empty entry is kept.
        return StrUtil.isBlank(value) ? new ArrayList<>() : Arrays.asList(value.split(","));
    }

    private static String getValue(String bankVersionID, String key, String defaultValue) {
        DynamicObject property = QueryServiceHelper.queryOne("aqap_object_properties", "attr_value",
                QFilter.of("attr_key=? and object_id=? and object_name=?", key, bankVersionID, OBJECT_NAME).toArray());
        return property == null ? defaultValue : property.getString("attr_value");
    }
}
