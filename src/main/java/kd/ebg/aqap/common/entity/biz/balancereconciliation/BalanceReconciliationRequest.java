/*
 * Reconciliation request: the common EBRequest fields plus a body with accounts, currency, month
 * and check status.
 */
package kd.ebg.aqap.common.entity.biz.balancereconciliation;

import kd.ebg.egf.common.entity.base.EBRequest;

public class BalanceReconciliationRequest extends EBRequest {

    private BalanceReconciliationRequestBody body;

    public BalanceReconciliationRequestBody getBody() {
        return body;
    }

    public void setBody(BalanceReconciliationRequestBody body) {
        this.body = body;
    }
}
