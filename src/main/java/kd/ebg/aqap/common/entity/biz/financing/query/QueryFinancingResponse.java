/*
 * Wraps one QueryFinancingResponseBody and, unlike the buy and credit-opening replies, carries no
 * EBHeader.
 */
package kd.ebg.aqap.common.entity.biz.financing.query;

public class QueryFinancingResponse {

    private QueryFinancingResponseBody body;

    public QueryFinancingResponseBody getBody() {
        return body;
    }

    public void setBody(QueryFinancingResponseBody body) {
        this.body = body;
    }
}
