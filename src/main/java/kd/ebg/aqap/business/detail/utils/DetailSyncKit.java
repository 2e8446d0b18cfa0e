/*
 * Works out which days of a date range still need fetching from the bank by checking them against
 * stored successful sync records, and also saves new sync records and query timings.
 * getSyncPeriods reads the successful records for the tenant, account and currency once, marks
 * each day as covered or not, and joins uncovered days into runs; canSync asks the same question
 * for a single day. Records saved by insertSyncDetailRecord with success false are stored but
 * never count as covered.
 */
package kd.ebg.aqap.business.detail.utils;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.repository.DetailSyncRecordRepository;

import org.springframework.stereotype.Component;

/**
 * 明细同步记录: 账号某币别成功同步过的日期区间(aqap_detail_sync_record)不再向银行查询.
 * 入库的明细已按币别过滤, 故无论银行是否多币别, 记录都按币别区分.
 */
@Component
public class DetailSyncKit {

    public static final String TIME_ENTITY = "aqap_detail_sync_time";

    /**
     * True when the single day is covered by no successful record, that is when getSyncPeriods
     * over that one day returns a period.
     */
    public boolean canSync(String accNo, LocalDate day, boolean isDetailSupportMultiCurrency, String isoCurrency,
            String customID) {
        return !getSyncPeriods(accNo, day, day, isDetailSupportMultiCurrency, isoCurrency, customID).isEmpty();
    }

    /**
     * 区间内尚未成功同步的连续日期段
     */
    public List<SyncPeriod> getSyncPeriods(String accNo, LocalDate startDate, LocalDate endDate,
            boolean isDetailSupportMultiCurrency, String isoCurrency, String customID) {
        // Only rows with success true are read, so a failed sync leaves its days open for the next
        // query.
        QFilter filter = QFilter.of("custom_id=? and acc_no=? and currency=? and success=?", customID, accNo,
                isoCurrency, true);
        List<DynamicObject> records = QueryServiceHelper.query(DetailSyncRecordRepository.ENTITY, "start_date,end_date", filter.toArray());
        List<SyncPeriod> periods = new ArrayList<>(4);
        LocalDate periodStart = null;
        // Walks day by day with both ends inclusive, and a start after the end gives an empty
        // list. Example: days 1 to 5 with one record covering days 2 to 3 gives the periods 1–1
        // and 4–5.
        for (LocalDate day = startDate; !day.isAfter(endDate); day = day.plusDays(1)) {
            boolean synced = false;
            for (DynamicObject record : records) {
                // A day is covered if it falls inside any record's inclusive start_date–end_date
                // range; overlapping records do no harm.
                synced = synced || !day.isBefore((LocalDate) record.get("start_date"))
                        && !day.isAfter((LocalDate) record.get("end_date"));
            }
            // A run opens at the first uncovered day and closes on the day before the next covered
            // day.
            if (!synced && periodStart == null) {
                periodStart = day;
            } else if (synced && periodStart != null) {
                periods.add(new SyncPeriod(periodStart, day.minusDays(1)));
                periodStart = null;
            }
        }
        // A run still open after the last day ends at endDate.
        if (periodStart != null) {
            periods.add(new SyncPeriod(periodStart, endDate));
        }
        return periods;
    }

    /**
     * Stores one record for the range; only a record saved with success true makes later
     * getSyncPeriods calls skip these days.
     */
    public void insertSyncDetailRecord(List<DetailInfo> details, String accNo, String bankName, String customID,
            LocalDate startDate, LocalDate endDate, String isoCurrency, boolean success) {
        DynamicObject record = BusinessDataServiceHelper.newDynamicObject(DetailSyncRecordRepository.ENTITY);
        record.set("custom_id", customID);
        record.set("acc_no", accNo);
        record.set("bank_name", bankName);
        record.set("currency", isoCurrency);
        record.set("start_date", startDate);
        record.set("end_date", endDate);
        record.set("success", success);
        // A null list is stored as count 0.
        record.set("count", details == null ? 0 : details.size());
        SaveServiceHelper.save(new DynamicObject[]{record});
    }

    /**
     * 记录一次历史明细查询银行的耗时(毫秒)
     */
    public void insert_sync_detail(String accNo, String customID, LocalDate startDate, LocalDate endDate,
            long takeUpTime) {
        // Saves one timing row per call in the separate aqap_detail_sync_time entity, which
        // getSyncPeriods never reads.
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(TIME_ENTITY);
        row.set("custom_id", customID);
        row.set("acc_no", accNo);
        row.set("start_date", startDate);
        row.set("end_date", endDate);
        row.set("take_up_time", takeUpTime);
        SaveServiceHelper.save(new DynamicObject[]{row});
    }
}
