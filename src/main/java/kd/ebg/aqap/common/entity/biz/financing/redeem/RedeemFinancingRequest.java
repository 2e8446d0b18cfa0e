/*
 * Wraps a redeem-financing body in the EBRequest type, so it carries whatever shared request
 * fields that base type declares, plus this one body.
 */
package kd.ebg.aqap.common.entity.biz.financing.redeem;

import kd.ebg.egf.common.entity.base.EBRequest;

public class RedeemFinancingRequest extends EBRequest {

    private RedeemFinancingRequestBody body;

    public RedeemFinancingRequestBody getBody() {
        return body;
    }

    public void setBody(RedeemFinancingRequestBody body) {
        this.body = body;
    }
}
