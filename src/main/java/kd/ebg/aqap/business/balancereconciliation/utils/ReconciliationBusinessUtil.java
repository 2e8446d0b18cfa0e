/*
 * Writes a reconciliation state onto a detail record as its ID, English code and Chinese label,
 * and in the four-argument form also the bank's raw status code and message.
 */
package kd.ebg.aqap.business.balancereconciliation.utils;

import kd.ebg.aqap.common.model.BalanceReconciliationDetail;

public class ReconciliationBusinessUtil {

    /**
     * Leaves the bank status fields untouched; the four-argument form overwrites them as well.
     */
    public static void updateBalanceReconciliationState(BalanceReconciliationDetail detail, BalanceReconciliationState state) {
        detail.setStatusId(state.getId());
        detail.setStatus(state.getEnName());
        detail.setStatusName(state.getCnName());
    }

    /**
     * 状态及银行返回的状态码、状态描述
     */
    public static void setBalanceReconciliationState(BalanceReconciliationDetail detail, BalanceReconciliationState state,
            String bankStatus, String bankStatusMsg) {
        updateBalanceReconciliationState(detail, state);
        detail.setBankStatus(bankStatus);
        detail.setBankStatusMsg(bankStatusMsg);
    }
}
