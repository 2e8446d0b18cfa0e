/*
 * Holds the detail rows a bank plugin returns. The no-argument constructor starts with an empty
 * list that callers can add to, while the other constructor and the setter store whatever list
 * they are given, null included.
 */
package kd.ebg.aqap.business.detail.bank;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.common.model.DetailInfo;

public class EBBankDetailResponse {

    private List<DetailInfo> details = new ArrayList<>(16);

    public EBBankDetailResponse() {
    }

    public EBBankDetailResponse(List<DetailInfo> details) {
        this.details = details;
    }

    public List<DetailInfo> getDetails() {
        return details;
    }

    public void setDetails(List<DetailInfo> details) {
        this.details = details;
    }
}
