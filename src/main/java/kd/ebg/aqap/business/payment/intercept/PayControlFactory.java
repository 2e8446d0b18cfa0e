/*
 * Singleton that hands out payment control strategies. The implementation here caps each payment
 * at the smallest configured amount and records a reason for every payment it blocks.
 */
package kd.ebg.aqap.business.payment.intercept;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.model.PaymentInfo;

public class PayControlFactory {

    private static final PayControlFactory INSTANCE = new PayControlFactory();

    public static PayControlFactory getInstance() {
        return INSTANCE;
    }

    /**
     * 每次新建, 因为策略记住最近一次检查的拦截原因
     */
    public IPayControl getPayControl(PayControlStrategyEnum strategy) {
        return new SingleAmountLimitControl();
    }

    static class SingleAmountLimitControl implements IPayControl {

        private final Map<PaymentInfo, String> reasons = new LinkedHashMap<>(16);

        @Override
        public boolean legalPay(List<PaymentInfo> paymentInfos, List<String> values) {
            // Clearing first makes echos and reasons describe only this call.
            reasons.clear();
            // Each value is parsed as a BigDecimal and the smallest wins: "5000" and "3000" give a
            // limit of 3000. An empty list gives null, which lets every payment pass. A
            // non-numeric value throws NumberFormatException.
            BigDecimal limit = values.stream().map(BigDecimal::new).min(BigDecimal::compareTo).orElse(null);
            for (PaymentInfo info : paymentInfos) {
                // The comparison is strictly greater, so an amount of exactly 3000 passes a limit
                // of 3000.
                if (limit != null && info.getAmount().compareTo(limit) > 0) {
                    reasons.put(info, String.format(ResManager.loadKDString("付款金额%1$s超过单笔限额%2$s",
                            "PayControlFactory_0", "ebg-aqap-business"), info.getAmount(), limit));
                }
            }
            return reasons.isEmpty();
        }

        @Override
        public String echos() {
            // Reasons are joined with ";" in insertion order; the result is empty when nothing was
            // blocked.
            return String.join(";", reasons.values());
        }

        @Override
        public Map<PaymentInfo, String> reasons() {
            return reasons;
        }
    }
}
