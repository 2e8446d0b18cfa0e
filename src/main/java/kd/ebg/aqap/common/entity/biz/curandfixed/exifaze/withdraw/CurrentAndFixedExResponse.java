/*
 * Reply matching CurrentAndFixedExRequest: an EBHeader plus a CurrentAndFixedRespBody of per-line
 * results. Both start null, and nothing links them.
 */
package kd.ebg.aqap.common.entity.biz.curandfixed.exifaze.withdraw;

import kd.ebg.egf.common.entity.base.EBHeader;

public class CurrentAndFixedExResponse {

    private EBHeader header;

    private CurrentAndFixedRespBody body;

    public EBHeader getHeader() {
        return header;
    }

    public void setHeader(EBHeader header) {
        this.header = header;
    }

    public CurrentAndFixedRespBody getBody() {
        return body;
    }

    public void setBody(CurrentAndFixedRespBody body) {
        this.body = body;
    }
}
