package kd.ebg.aqap.business.balancereconciliation.atomic;

import java.util.List;

import kd.ebg.aqap.common.model.BalanceReconciliationDetail;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * 余额对账反馈状态查询: 按银行的回答设置各明细的反馈状态
 */
public interface IQueryBalanceReconciliation extends IBankService<List<BalanceReconciliationDetail>, List<BalanceReconciliationDetail>, Object> {
}
