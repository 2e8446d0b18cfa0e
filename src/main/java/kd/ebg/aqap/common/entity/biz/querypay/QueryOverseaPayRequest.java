/*
 * Places a query body that names one overseas payment batch into the EBRequest type.
 */
package kd.ebg.aqap.common.entity.biz.querypay;

import kd.ebg.egf.common.entity.base.EBRequest;

public class QueryOverseaPayRequest extends EBRequest {

    private QueryOverseaPayRequestBody body;

    public QueryOverseaPayRequestBody getBody() {
        return body;
    }

    public void setBody(QueryOverseaPayRequestBody body) {
        this.body = body;
    }

}
