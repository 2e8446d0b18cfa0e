package kd.ebg.aqap.business.payment.intercept;

import java.util.List;
import java.util.Map;

import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * 付款管控策略; echos 与 reasons 说明最近一次 legalPay 拦截的付款
 */
public interface IPayControl {

    boolean legalPay(List<PaymentInfo> paymentInfos, List<String> values);

    String echos();

    Map<PaymentInfo, String> reasons();
}
