/*
 * Apply status query: the common EBRequest fields plus a body with the account number and
 * thirdVoucher.
 */
package kd.ebg.aqap.common.entity.biz.apply;

import kd.ebg.egf.common.entity.base.EBRequest;

public class QueryApplyRequest extends EBRequest {

    private QueryApplyRequestBody body;

    public QueryApplyRequestBody getBody() {
        return body;
    }

    public void setBody(QueryApplyRequestBody body) {
        this.body = body;
    }
}
