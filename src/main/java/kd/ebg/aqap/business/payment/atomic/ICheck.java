/*
 * Bank plugin hook that inspects one payment before submission and returns a list of Rule results.
 */
package kd.ebg.aqap.business.payment.atomic;

import java.util.List;

import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.Rule;

/**
 * 银行插件: 提交前对付款的检查
 */
public interface ICheck {

    List<Rule> check(PaymentInfo paymentInfo);
}
