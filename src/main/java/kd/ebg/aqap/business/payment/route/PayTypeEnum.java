/*
 * Maps each payment type to a short code string and a multilingual label; getName returns the
 * code, and getDesc resolves the label through its bridge on every call.
 */
package kd.ebg.aqap.business.payment.route;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public enum PayTypeEnum {
    PAY("pay", new MultiLangEnumBridge("普通付款","PayTypeEnum_0","ebg-aqap-business")),
    PAY_FOR_SALARY("pay_for_salary", new MultiLangEnumBridge("代发工资","PayTypeEnum_1","ebg-aqap-business")),
    /**
     * SALARY uses the same text and resource key as PAY_FOR_SALARY, so both show the same label.
     * ALLOCATION likewise shares its key with PAY_FOR_CAPITAL_ALLOCATION.
     */
    SALARY("salary", new MultiLangEnumBridge("代发工资","PayTypeEnum_1","ebg-aqap-business")),
    PAY_FOR_CAPITAL_ALLOCATION("pay_for_capital_allocation", new MultiLangEnumBridge("划拨","PayTypeEnum_2","ebg-aqap-business")),
    ALLOCATION("allocation", new MultiLangEnumBridge("划拨","PayTypeEnum_2","ebg-aqap-business")),
    PAY_FOR_LINKPAY("pay_for_linkpay", new MultiLangEnumBridge("联动支付","PayTypeEnum_3","ebg-aqap-business")),
    PAY_FOR_AGENTPAY("pay_for_agentpay", new MultiLangEnumBridge("代理支付","PayTypeEnum_4","ebg-aqap-business")),
    INCOME("income", new MultiLangEnumBridge("代扣","PayTypeEnum_5","ebg-aqap-business")),
    OVERSEA_PAY("overseaPay", new MultiLangEnumBridge("跨境支付","PayTypeEnum_6","ebg-aqap-business"));

    private String name;
    private MultiLangEnumBridge desc;

    PayTypeEnum(String name, MultiLangEnumBridge desc) {
        this.name = name;
        this.desc = desc;
    }

    public String getName() {
        return name;
    }

    /**
     * The label is loaded on each call rather than kept as a fixed string in the enum.
     */
    public String getDesc() {
        return desc.loadKDString();
    }
}
