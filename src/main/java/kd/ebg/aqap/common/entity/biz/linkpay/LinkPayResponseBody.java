/*
 * Carries the link-pay result: a nullable rollback flag and the returned detail lines, reusing
 * LinkPayDetail.
 */
package kd.ebg.aqap.common.entity.biz.linkpay;

import java.util.List;

public class LinkPayResponseBody {

    /**
     * This type has no null-safe isBatchRollBack helper, so callers have to handle a null value
     * themselves.
     */
    private Boolean batchRollBack;

    private List<LinkPayDetail> details;

    public Boolean getBatchRollBack() {
        return batchRollBack;
    }

    public void setBatchRollBack(Boolean batchRollBack) {
        this.batchRollBack = batchRollBack;
    }

    public List<LinkPayDetail> getDetails() {
        return details;
    }

    public void setDetails(List<LinkPayDetail> details) {
        this.details = details;
    }

}
