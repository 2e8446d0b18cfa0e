/*
 * Constants carry no fields beyond their names. The nested Pay and Balance enums are separate
 * types, and there is no BALANCE constant at the top level to pair with Balance.
 */
package kd.ebg.aqap.common.framework.biz;

/**
 * 业务名称; 内嵌枚举为各业务的子业务类型
 */
public enum BizName {

    PAY,
    OVERSEAPAY,
    OPEN_CREDIT,
    QUERY_OPEN_CREDIT,
    QUERYCREDIT,
    BUY_FINANCING,
    REDEEM_FINANCING,
    QUERY_BUY_FINANCING,
    QUERY_REDEEM_FINANCING,
    QUERY_FINANCING,
    LINK_PAY;

    public enum Pay {
        INDIVIDUAL,
        COMPANY,
        PAY_FOR_CAPITAL_ALLOCATION,
        INCOME,
        SALARY,
        PAY_FOR_LINKPAY,
        PAY_FOR_AGENTPAY,
        PAY_FOR_SALARY
    }

    public enum Balance {
        TODAY_BALANCE,
        HISTORY_BALANCE,
        BATCH_BALANCE
    }
}
