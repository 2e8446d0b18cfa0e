/*
 * Statement response. The body must be passed to the constructor and can be replaced later through
 * setBody.
 */
package kd.ebg.aqap.common.entity.biz.balancereconciliation;

public class BalanceStatementResponse {

    private BalanceStatementResponseBody body;

    public BalanceStatementResponse(BalanceStatementResponseBody body) {
        this.body = body;
    }

    public BalanceStatementResponseBody getBody() {
        return body;
    }

    public void setBody(BalanceStatementResponseBody body) {
        this.body = body;
    }
}
