/*
 * Batch balance request: the common EBRequest fields plus a body listing accounts and a date
 * range.
 */
package kd.ebg.aqap.common.entity.biz.balance;

import kd.ebg.egf.common.entity.base.EBRequest;

public class BatchBalanceRequest extends EBRequest {

    private BatchBalanceRequestBody body;

    public BatchBalanceRequestBody getBody() {
        return body;
    }

    public void setBody(BatchBalanceRequestBody body) {
        this.body = body;
    }
}
