/*
 * Reads and writes balance reconciliation detail rows in aqap_reconciliation_detail through the
 * platform's query and save helpers. Queries are always scoped to the custom ID held by the
 * current EBContext. They filter on currency, an inclusive sync_date range and a list of account
 * numbers. toDetail maps each returned row field by field into a BalanceReconciliationDetail.
 * updateAll goes the other way: it copies every field into a fresh DynamicObject, saves the batch
 * in one call and writes the saved ids back onto the caller's objects.
 */
package kd.ebg.aqap.common.model.repository;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.model.BalanceReconciliationDetail;
import kd.ebg.egf.common.context.EBContext;

import org.springframework.stereotype.Component;

/**
 * 余额对账单明细(aqap_reconciliation_detail), 当前租户的
 */
@Component
public class BalanceReconciliationDetailRepository {

    public static final String ENTITY = "aqap_reconciliation_detail";

    /**
     * Passes month as both bounds, so it matches only rows whose sync_date equals that exact date,
     * not every day of the month.
     */
    public List<BalanceReconciliationDetail> findByCurrencyAndMonthAndAccNos(String currency, LocalDate month, List<String> accNos) {
        return findByCurrencyAndMonthBetweenAndAccNosIn(currency, month, month, accNos);
    }

    public List<BalanceReconciliationDetail> findByCurrencyAndMonthBetweenAndAccNosIn(String currency, LocalDate startMonth,
            LocalDate endMonth, List<String> accNos) {
        // Both bounds are inclusive, and the tenant comes from EBContext rather than from an
        // argument, so the results depend on the context of the calling thread.
        QFilter filter = QFilter.of("custom_id=? and currency=? and sync_date>=? and sync_date<=?",
                EBContext.getContext().getCustomID(), currency, startMonth, endMonth);
        // Narrows the results to rows whose acc_no appears in accNos.
        filter.and(new QFilter("acc_no", "in", accNos));
        List<BalanceReconciliationDetail> details = new ArrayList<>(16);
        // Selecting "*" fetches every column, which toDetail needs because it reads all of them.
        for (DynamicObject row : QueryServiceHelper.query(ENTITY, "*", filter.toArray())) {
            details.add(toDetail(row));
        }
        return details;
    }

    /**
     * 新增或按 id 更新, 并记下更新时间
     */
    public void updateAll(List<BalanceReconciliationDetail> details) {
        // Rows are added in the same order as details, and the id copy-back after the save relies
        // on that.
        List<DynamicObject> rows = new ArrayList<>(details.size());
        for (BalanceReconciliationDetail detail : details) {
            // The timestamp is set on the detail before mapping, so the stored update_time and the
            // value left on the object are the same.
            detail.setUpdateTime(LocalDateTime.now());
            DynamicObject row = BusinessDataServiceHelper.newDynamicObject(ENTITY);
            row.set("id", detail.getId());
            row.set("custom_id", detail.getCustomID());
            row.set("bank_version_id", detail.getBankVersionID());
            row.set("bank_login_id", detail.getBankLoginID());
            row.set("acc_no", detail.getAccNo());
            row.set("currency", detail.getCurrency());
            row.set("sync_date", detail.getSyncDate());
            row.set("month", detail.getMonth());
            row.set("balance", detail.getBalance());
            row.set("flag", detail.getFlag());
            row.set("file_path", detail.getFilePath());
            row.set("statement_no", detail.getStatementNo());
            row.set("reserved1", detail.getReserved1());
            row.set("reserved2", detail.getReserved2());
            row.set("reserved3", detail.getReserved3());
            row.set("handle_status", detail.getHandleStatus());
            row.set("check_status", detail.getCheckStatus());
            row.set("status_id", detail.getStatusId());
            row.set("status", detail.getStatus());
            row.set("status_name", detail.getStatusName());
            row.set("bank_status", detail.getBankStatus());
            row.set("bank_status_msg", detail.getBankStatusMsg());
            row.set("handle_num", detail.getHandleNum());
            row.set("query_num", detail.getQueryNum());
            row.set("update_time", detail.getUpdateTime());
            rows.add(row);
        }
        // One save call covers the whole batch.
        SaveServiceHelper.save(rows.toArray(new DynamicObject[0]));
        // Copies ids back by index, so after the call each detail holds the id of the row it was
        // saved as.
        for (int i = 0; i < details.size(); i++) {
            details.get(i).setId(rows.get(i).getLong("id"));
        }
    }

    /**
     * Reverse of the mapping in updateAll; when a column is added, both places must change
     * together.
     */
    private BalanceReconciliationDetail toDetail(DynamicObject row) {
        BalanceReconciliationDetail detail = new BalanceReconciliationDetail();
        detail.setId(row.getLong("id"));
        detail.setCustomID(row.getString("custom_id"));
        detail.setBankVersionID(row.getString("bank_version_id"));
        detail.setBankLoginID(row.getString("bank_login_id"));
        detail.setAccNo(row.getString("acc_no"));
        detail.setCurrency(row.getString("currency"));
        // Cast straight from get(...), so a stored value of another type throws ClassCastException
        // here; update_time below works the same way.
        detail.setSyncDate((LocalDate) row.get("sync_date"));
        detail.setMonth(row.getString("month"));
        detail.setBalance(row.getString("balance"));
        detail.setFlag(row.getString("flag"));
        detail.setFilePath(row.getString("file_path"));
        detail.setStatementNo(row.getString("statement_no"));
        detail.setReserved1(row.getString("reserved1"));
        detail.setReserved2(row.getString("reserved2"));
        detail.setReserved3(row.getString("reserved3"));
        detail.setHandleStatus(row.getString("handle_status"));
        detail.setCheckStatus(row.getString("check_status"));
        // Numeric columns are read as long and narrowed to int, so a value outside int range would
        // wrap around.
        detail.setStatusId((int) row.getLong("status_id"));
        detail.setStatus(row.getString("status"));
        detail.setStatusName(row.getString("status_name"));
        detail.setBankStatus(row.getString("bank_status"));
        detail.setBankStatusMsg(row.getString("bank_status_msg"));
        detail.setHandleNum((int) row.getLong("handle_num"));
        detail.setQueryNum((int) row.getLong("query_num"));
        detail.setUpdateTime((LocalDateTime) row.get("update_time"));
        return detail;
    }
}
