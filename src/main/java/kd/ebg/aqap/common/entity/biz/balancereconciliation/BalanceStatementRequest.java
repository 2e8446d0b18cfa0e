/*
 * Statement request: the common EBRequest fields plus a body with accounts, currency, month range
 * and a bank flag.
 */
package kd.ebg.aqap.common.entity.biz.balancereconciliation;

import kd.ebg.egf.common.entity.base.EBRequest;

public class BalanceStatementRequest extends EBRequest {

    private BalanceStatementRequestBody body;

    public BalanceStatementRequestBody getBody() {
        return body;
    }

    public void setBody(BalanceStatementRequestBody body) {
        this.body = body;
    }
}
