/*
 * Logs balance reconciliation queries in aqap_reconciliation_record, keyed by tenant, account,
 * currency and sync_date. The finder filters on the custom ID from the current EBContext plus the
 * given account and currency, over an inclusive sync_date range, and maps only those four fields
 * back. save inserts one row built from the record as given.
 */
package kd.ebg.aqap.common.model.repository;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.model.BalanceReconciliationRecord;
import kd.ebg.egf.common.context.EBContext;

import org.springframework.stereotype.Component;

/**
 * 余额对账单查询记录(aqap_reconciliation_record), 当前租户的
 */
@Component
public class BalanceReconciliationRecordRepository {

    public static final String ENTITY = "aqap_reconciliation_record";

    public List<BalanceReconciliationRecord> findByAccNoAndCurrencyAndMonthBetween(String accNo, String currency,
            LocalDate startMonth, LocalDate endMonth) {
        // Both date bounds are inclusive, and the tenant is taken from EBContext, not from the
        // caller.
        QFilter filter = QFilter.of("custom_id=? and acc_no=? and currency=? and sync_date>=? and sync_date<=?",
                EBContext.getContext().getCustomID(), accNo, currency, startMonth, endMonth);
        List<BalanceReconciliationRecord> records = new ArrayList<>(16);
        for (DynamicObject row : QueryServiceHelper.query(ENTITY, "*", filter.toArray())) {
            // Only four columns are read, and no id is set on the returned records.
            BalanceReconciliationRecord record = new BalanceReconciliationRecord();
            record.setCustomID(row.getString("custom_id"));
            record.setAccNo(row.getString("acc_no"));
            record.setCurrency(row.getString("currency"));
            record.setSyncDate((LocalDate) row.get("sync_date"));
            records.add(record);
        }
        return records;
    }

    /**
     * custom_id comes from the record rather than EBContext, so a record saved with another
     * customID is not found by the finder under the current tenant.
     */
    public void save(BalanceReconciliationRecord record) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(ENTITY);
        row.set("custom_id", record.getCustomID());
        row.set("acc_no", record.getAccNo());
        row.set("currency", record.getCurrency());
        row.set("sync_date", record.getSyncDate());
        SaveServiceHelper.save(new DynamicObject[]{row});
    }
}
