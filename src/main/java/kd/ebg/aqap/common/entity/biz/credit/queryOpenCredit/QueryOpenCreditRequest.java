/*
 * Request for the status of an earlier credit-opening batch, carrying the inherited EBRequest
 * members and one QueryOpenCreditRequestBody.
 */
package kd.ebg.aqap.common.entity.biz.credit.queryOpenCredit;

import kd.ebg.egf.common.entity.base.EBRequest;

public class QueryOpenCreditRequest extends EBRequest {

    private QueryOpenCreditRequestBody body;

    public QueryOpenCreditRequestBody getBody() {
        return body;
    }

    public void setBody(QueryOpenCreditRequestBody body) {
        this.body = body;
    }
}
