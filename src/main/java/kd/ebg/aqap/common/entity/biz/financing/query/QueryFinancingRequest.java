/*
 * Request envelope for a financing product lookup, adding one QueryFinancingRequestBody to the
 * inherited EBRequest members.
 */
package kd.ebg.aqap.common.entity.biz.financing.query;

import kd.ebg.egf.common.entity.base.EBRequest;

public class QueryFinancingRequest extends EBRequest {

    private QueryFinancingRequestBody body;

    public QueryFinancingRequestBody getBody() {
        return body;
    }

    public void setBody(QueryFinancingRequestBody body) {
        this.body = body;
    }
}
