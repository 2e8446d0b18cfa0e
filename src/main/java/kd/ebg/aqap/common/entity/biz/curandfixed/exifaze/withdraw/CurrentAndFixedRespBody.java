/*
 * Holds the per-line WithdrawFromNAccRespDetail results for the withdraw reply, with no batch
 * identifier; the list starts null.
 */
package kd.ebg.aqap.common.entity.biz.curandfixed.exifaze.withdraw;

import java.util.List;

public class CurrentAndFixedRespBody {

    private List<WithdrawFromNAccRespDetail> details;

    public List<WithdrawFromNAccRespDetail> getDetails() {
        return details;
    }

    public void setDetails(List<WithdrawFromNAccRespDetail> details) {
        this.details = details;
    }
}
