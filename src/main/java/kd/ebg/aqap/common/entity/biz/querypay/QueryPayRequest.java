/*
 * Places a pay-query body into the EBRequest type; the body type is declared elsewhere.
 */
package kd.ebg.aqap.common.entity.biz.querypay;

import kd.ebg.egf.common.entity.base.EBRequest;

public class QueryPayRequest extends EBRequest {

    private QueryPayRequestBody body;

    public QueryPayRequestBody getBody() {
        return body;
    }

    public void setBody(QueryPayRequestBody body) {
        this.body = body;
    }

}
