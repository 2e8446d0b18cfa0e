/*
 * Envelope of an account-sync reply that holds one SyncAccountBody, which stays null until it is
 * set.
 */
package kd.ebg.aqap.common.entity.biz.syncaccount;

public class SyncAccountResponse {

    private SyncAccountBody body;

    public SyncAccountBody getBody() {
        return body;
    }

    public void setBody(SyncAccountBody body) {
        this.body = body;
    }
}
