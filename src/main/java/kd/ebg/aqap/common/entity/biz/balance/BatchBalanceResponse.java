/*
 * Wrapper around the batch balance result body; the body is null until set.
 */
package kd.ebg.aqap.common.entity.biz.balance;

public class BatchBalanceResponse {

    private BatchBalanceResponseBody body;

    public BatchBalanceResponseBody getBody() {
        return body;
    }

    public void setBody(BatchBalanceResponseBody body) {
        this.body = body;
    }
}
