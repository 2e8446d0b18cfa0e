/*
 * Request to change a tenant's customer id. It extends EBRequest and adds one body holding the old
 * and new ids.
 */
package kd.ebg.aqap.common.entity.biz.tenant;

import kd.ebg.egf.common.entity.base.EBRequest;

public class UpdateTenantRequest extends EBRequest {

    private UpdateTenantRequestBody body;

    public UpdateTenantRequestBody getBody() {
        return body;
    }

    public void setBody(UpdateTenantRequestBody body) {
        this.body = body;
    }
}
