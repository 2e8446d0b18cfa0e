/*
 * Reads and writes single string keys in the JSON object that a payment keeps in its reversed
 * system field.
 */
package kd.ebg.aqap.business.payment.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * 付款的系统字段: 以 JSON 存于 reversedSysField
 */
public class PaymentInfoSysFiled {

    /**
     * Returns null when the stored field is empty or the key is absent. Otherwise it parses the
     * whole JSON text on every call.
     */
    public static String get(PaymentInfo paymentInfo, String key) {
        String fields = paymentInfo.getReversedSysField();
        return StringUtils.isEmpty(fields) ? null : JSON.parseObject(fields).getString(key);
    }

    public static void set(PaymentInfo paymentInfo, String key, String value) {
        String fields = paymentInfo.getReversedSysField();
        // An empty field starts a fresh object, so the first set creates the JSON. Keys already
        // stored are kept, and the whole object is re-serialized.
        JSONObject json = StringUtils.isEmpty(fields) ? new JSONObject() : JSON.parseObject(fields);
        json.put(key, value);
        paymentInfo.setReversedSysField(json.toJSONString());
    }
}
