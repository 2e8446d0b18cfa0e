/*
 * Request envelope for looking up an earlier redeem batch, adding one
 * QueryRedeemFinancingRequestBody to the inherited EBRequest members.
 */
package kd.ebg.aqap.common.entity.biz.financing.redeem;

import kd.ebg.egf.common.entity.base.EBRequest;

public class QueryRedeemFinancingRequest extends EBRequest {

    private QueryRedeemFinancingRequestBody body;

    public QueryRedeemFinancingRequestBody getBody() {
        return body;
    }

    public void setBody(QueryRedeemFinancingRequestBody body) {
        this.body = body;
    }
}
