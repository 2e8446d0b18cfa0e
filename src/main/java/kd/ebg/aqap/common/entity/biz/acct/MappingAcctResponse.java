/*
 * Account mapping response. The constructor wraps the given list, unchanged, in a new body of the
 * request body type.
 */
package kd.ebg.aqap.common.entity.biz.acct;

import java.util.List;

public class MappingAcctResponse {

    private MappingAcctReqBody body;

    public MappingAcctResponse(List<MappingTable> tables) {
        body = new MappingAcctReqBody();
        body.setTables(tables);
    }

    public MappingAcctReqBody getBody() {
        return body;
    }

    public void setBody(MappingAcctReqBody body) {
        this.body = body;
    }
}
