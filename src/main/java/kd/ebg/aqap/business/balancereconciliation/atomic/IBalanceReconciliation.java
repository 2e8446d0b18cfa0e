package kd.ebg.aqap.business.balancereconciliation.atomic;

import java.util.List;

import kd.ebg.aqap.common.model.BalanceReconciliationDetail;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * 余额对账反馈: 向银行提交对账结果(checkStatus), 并按银行的回答设置各明细的反馈状态
 */
public interface IBalanceReconciliation extends IBankService<List<BalanceReconciliationDetail>, List<BalanceReconciliationDetail>, Object> {
}
