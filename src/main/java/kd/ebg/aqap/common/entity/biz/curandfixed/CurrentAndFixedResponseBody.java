/*
 * Holds only the per-line results. Unlike the request body it echoes no batchSeqId, and the list
 * starts null.
 */
package kd.ebg.aqap.common.entity.biz.curandfixed;

import java.util.List;

public class CurrentAndFixedResponseBody {

    private List<CurAndFixedRespDetail> details;

    public List<CurAndFixedRespDetail> getDetails() {
        return details;
    }

    public void setDetails(List<CurAndFixedRespDetail> details) {
        this.details = details;
    }
}
