/*
 * Sync-account request that adds a SyncAccountBody to the header held by EBRequest.
 */
package kd.ebg.aqap.common.entity.biz.syncaccount;

import kd.ebg.egf.common.entity.base.EBRequest;

public class SyncAccountRequest extends EBRequest {

    private SyncAccountBody body;

    public SyncAccountBody getBody() {
        return body;
    }

    public void setBody(SyncAccountBody body) {
        this.body = body;
    }
}
