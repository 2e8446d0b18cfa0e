/*
 * Linked-payment modes. Each constant's lower-case key differs from its name(), so mapping a
 * stored key back to a constant means comparing getKey().
 */
package kd.ebg.aqap.common.framework.properties;

/**
 * 银行的联动支付方式, 存于银行参数 LINK_PAY_CONFIG
 */
public enum LinkPayConfig {

    /**
     * 银行直接完成联动支付
     */
    NATIVE_LINK_PAY("native_link_pay"),
    /**
     * 下拨与付款均为普通付款(默认)
     */
    COMMON_PAY("common_pay"),
    /**
     * 下拨与上划为资金调拨, 付款为普通付款
     */
    ALLOCATION_AND_PAY("allocation_and_pay");

    private final String key;

    LinkPayConfig(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
