package kd.ebg.aqap.business.balance.atomic;

/**
 * 历史批量余额查询
 */
public interface IHisBatchBalance extends IBatchBalance {
}
