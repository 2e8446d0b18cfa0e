package kd.ebg.aqap.common.framework.biz;

/**
 * 业务名称; 内嵌枚举为各业务的子业务类型
 */
public enum BizName {

    OPEN_CREDIT,
    QUERY_OPEN_CREDIT,
    QUERYCREDIT;

    public enum Balance {
        TODAY_BALANCE,
        HISTORY_BALANCE,
        BATCH_BALANCE
    }
}
