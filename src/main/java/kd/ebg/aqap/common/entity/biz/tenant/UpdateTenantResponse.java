/*
 * Reply to a tenant update, wrapping one UpdateTenantResponseBody.
 */
package kd.ebg.aqap.common.entity.biz.tenant;

public class UpdateTenantResponse {

    private UpdateTenantResponseBody body;

    /**
     * There is no no-argument constructor, so the body is supplied at creation. setBody can
     * replace it later.
     */
    public UpdateTenantResponse(UpdateTenantResponseBody body) {
        this.body = body;
    }

    public UpdateTenantResponseBody getBody() {
        return body;
    }

    public void setBody(UpdateTenantResponseBody body) {
        this.body = body;
    }
}
