/*
 * Reply to a current-and-fixed request: an EBHeader and a CurrentAndFixedResponseBody, stored
 * separately and both null until set.
 */
package kd.ebg.aqap.common.entity.biz.curandfixed;

import kd.ebg.egf.common.entity.base.EBHeader;

public class CurrentAndFixedResponse {

    private EBHeader header;

    private CurrentAndFixedResponseBody body;

    public EBHeader getHeader() {
        return header;
    }

    public void setHeader(EBHeader header) {
        this.header = header;
    }

    public CurrentAndFixedResponseBody getBody() {
        return body;
    }

    public void setBody(CurrentAndFixedResponseBody body) {
        this.body = body;
    }
}
