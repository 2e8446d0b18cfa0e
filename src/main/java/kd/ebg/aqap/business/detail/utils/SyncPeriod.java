/*
 * Immutable start and end dates of a detail sync range. The constructor stores both as given and
 * checks neither their order nor null.
 */
package kd.ebg.aqap.business.detail.utils;

import java.time.LocalDate;

/**
 * 待同步明细的日期区间
 */
public class SyncPeriod {

    private final LocalDate startDate;

    private final LocalDate endDate;

    public SyncPeriod(LocalDate startDate, LocalDate endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public LocalDate getEndDate() {
        return endDate;
    }
}
