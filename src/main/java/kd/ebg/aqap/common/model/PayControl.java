/*
 * Holds one payment-control entry for a customer as a mutable bean. It stores a customer number, a
 * strategy name with its value as plain text, and an on/off flag. Each member is a plain get/set
 * pair, and none of them validates or transforms what it stores.
 */
package kd.ebg.aqap.common.model;

/**
 * 付款管控策略, 存于 aqap_pay_control
 */
public class PayControl {

    private String id;

    private String customerNo;

    private String strategy;

    /**
     * Kept as text for every strategy, and this class never parses or checks it against strategy.
     */
    private String value;

    /**
     * This is a primitive, so a new instance starts disabled (false) until setEnable(true) is
     * called.
     */
    private boolean enable;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCustomerNo() {
        return customerNo;
    }

    public void setCustomerNo(String customerNo) {
        this.customerNo = customerNo;
    }

    public String getStrategy() {
        return strategy;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
