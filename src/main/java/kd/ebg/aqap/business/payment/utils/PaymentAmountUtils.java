/*
 * Sums payment amounts starting from 0.00, so an empty list yields zero at scale 2; a null amount
 * throws NullPointerException.
 */
package kd.ebg.aqap.business.payment.utils;

import java.math.BigDecimal;
import java.util.List;

import kd.ebg.aqap.common.model.PaymentInfo;

public class PaymentAmountUtils {

    /**
     * 付款金额合计
     */
    public static BigDecimal getTotalAmount(List<PaymentInfo> paymentInfos) {
        BigDecimal total = new BigDecimal("0.00");
        for (PaymentInfo info : paymentInfos) {
            total = total.add(info.getAmount());
        }
        return total;
    }
}
