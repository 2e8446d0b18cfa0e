package kd.ebg.aqap.business.balance.atomic;

/**
 * 当日批量余额查询
 */
public interface ITodayBatchBalance extends IBatchBalance {
}
