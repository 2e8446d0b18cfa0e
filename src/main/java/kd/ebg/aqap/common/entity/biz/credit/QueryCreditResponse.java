/*
 * Holds a single QueryCreditResponseBody and, unlike OpenCreditResponse, has no EBHeader field.
 */
package kd.ebg.aqap.common.entity.biz.credit;

public class QueryCreditResponse {

    private QueryCreditResponseBody body;

    public QueryCreditResponseBody getBody() {
        return body;
    }

    public void setBody(QueryCreditResponseBody body) {
        this.body = body;
    }
}
