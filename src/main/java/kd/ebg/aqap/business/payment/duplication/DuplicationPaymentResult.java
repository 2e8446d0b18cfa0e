/*
 * Collects suspected duplicate payments keyed by detail sequence ID, each with a localized message
 * that names the earlier batch, and renders them as one string.
 */
package kd.ebg.aqap.business.payment.duplication;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * 重复付款检查结果: 明细流水号与说明
 */
public class DuplicationPaymentResult {

    private boolean hasDuplication;

    /**
     * Insertion order is kept, so toString lists payments in the order they were added. A second
     * add for the same detail ID replaces the earlier message.
     */
    private final Map<String, String> duplicationPayments = new LinkedHashMap<>(16);

    public void addDuplicationPayment(PaymentInfo paymentInfo, String existBatchSeqID) {
        // The flag is set on each add but is also writable through its setter, so it can disagree
        // with the map.
        hasDuplication = true;
        duplicationPayments.put(paymentInfo.getDetailSeqID(), String.format(ResManager.loadKDString(
                "疑似重复付款, 当日批次%s中已有相同付款", "DuplicationPaymentResult_0", "ebg-aqap-business"), existBatchSeqID));
    }

    public boolean isHasDuplication() {
        return hasDuplication;
    }

    public void setHasDuplication(boolean hasDuplication) {
        this.hasDuplication = hasDuplication;
    }

    public Map<String, String> getDuplicationPayments() {
        return duplicationPayments;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Example: entries A→m1 and B→m2 give "A:m1;B:m2;". An empty map gives an empty string.
        duplicationPayments.forEach((detailSeqID, msg) -> sb.append(detailSeqID).append(':').append(msg).append(';'));
        return sb.toString();
    }
}
