package kd.ebg.aqap.business.balancereconciliation.atomic;

import java.util.List;

import kd.ebg.aqap.business.balancereconciliation.utils.ReconciliationSyncPeriod;
import kd.ebg.aqap.common.model.BalanceReconciliationDetail;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * 余额对账单查询: 账号在区间内各月份的月末余额对账单
 */
public interface IBalanceStatement extends IBankService<ReconciliationSyncPeriod, List<BalanceReconciliationDetail>, Object> {

    /**
     * 一次查询银行的最大月份数
     */
    int getMonthSpan();
}
