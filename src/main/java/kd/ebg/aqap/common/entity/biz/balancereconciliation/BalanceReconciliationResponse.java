/*
 * Reconciliation response. The constructor takes the body directly, so unlike the apply responses
 * it has no no-argument constructor.
 */
package kd.ebg.aqap.common.entity.biz.balancereconciliation;

public class BalanceReconciliationResponse {

    private BalanceReconciliationResponseBody body;

    public BalanceReconciliationResponse(BalanceReconciliationResponseBody body) {
        this.body = body;
    }

    public BalanceReconciliationResponseBody getBody() {
        return body;
    }

    public void setBody(BalanceReconciliationResponseBody body) {
        this.body = body;
    }
}
