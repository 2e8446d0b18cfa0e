/*
 * Response for a reconciliation lookup. The body must be given to the constructor and can be
 * replaced later through setBody.
 */
package kd.ebg.aqap.common.entity.biz.balancereconciliation;

public class QueryBalanceReconciliationResponse {

    private QueryBalanceReconciliationResponseBody body;

    public QueryBalanceReconciliationResponse(QueryBalanceReconciliationResponseBody body) {
        this.body = body;
    }

    public QueryBalanceReconciliationResponseBody getBody() {
        return body;
    }

    public void setBody(QueryBalanceReconciliationResponseBody body) {
        this.body = body;
    }
}
