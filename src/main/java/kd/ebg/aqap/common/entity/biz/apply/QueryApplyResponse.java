/*
 * Wrapper around the apply status query result; the body is null until set.
 */
package kd.ebg.aqap.common.entity.biz.apply;

public class QueryApplyResponse {

    private QueryApplyResponseBody body;

    public QueryApplyResponseBody getBody() {
        return body;
    }

    public void setBody(QueryApplyResponseBody body) {
        this.body = body;
    }
}
