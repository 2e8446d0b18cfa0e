/*
 * Reconciliation lookup request: the common EBRequest fields plus a body with accounts, currency
 * and month.
 */
package kd.ebg.aqap.common.entity.biz.balancereconciliation;

import kd.ebg.egf.common.entity.base.EBRequest;

public class QueryBalanceReconciliationRequest extends EBRequest {

    private QueryBalanceReconciliationRequestBody body;

    public QueryBalanceReconciliationRequestBody getBody() {
        return body;
    }

    public void setBody(QueryBalanceReconciliationRequestBody body) {
        this.body = body;
    }
}
