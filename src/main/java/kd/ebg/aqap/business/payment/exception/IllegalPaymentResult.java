/*
 * Accumulates the reasons for rejecting payments, per detail sequence ID, and renders them as one
 * string.
 */
package kd.ebg.aqap.business.payment.exception;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 不合法付款的检查结果: 明细流水号与原因
 */
public class IllegalPaymentResult {

    private final Map<String, String> illegalPayments = new LinkedHashMap<>(16);

    public void addIllegalPayment(String detailSeqID, String msg) {
        // Repeated reasons for one ID are joined with a comma: adding "x" and then "y" for D1
        // stores "x,y".
        illegalPayments.merge(detailSeqID, msg, (old, add) -> old + "," + add);
    }

    public boolean isHasIllegal() {
        // Derived from the map, so it turns true as soon as any reason has been added.
        return !illegalPayments.isEmpty();
    }

    public Map<String, String> getIllegalPayments() {
        return illegalPayments;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        illegalPayments.forEach((detailSeqID, msg) -> sb.append(detailSeqID).append(':').append(msg).append(';'));
        return sb.toString();
    }
}
