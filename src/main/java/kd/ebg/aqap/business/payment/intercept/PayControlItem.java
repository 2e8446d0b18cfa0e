/*
 * Pairs a payment control strategy with its raw string values, in the list form that
 * IPayControl.legalPay takes.
 */
package kd.ebg.aqap.business.payment.intercept;

import java.util.List;

/**
 * 租户启用的一种管控策略及其取值
 */
public class PayControlItem {

    private PayControlStrategyEnum strategy;

    private List<String> values;

    public PayControlStrategyEnum getStrategy() {
        return strategy;
    }

    public void setStrategy(PayControlStrategyEnum strategy) {
        this.strategy = strategy;
    }

    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }
}
