/*
 * Reads and writes transaction detail rows in the aqap_detail_info entity and converts between
 * store rows and DetailInfo. The range query filters on tenant, account, currency and the
 * is_key_repeat value plus an inclusive transaction-date range, then sorts in memory by
 * transaction time. save looks up a row by a five-field key and either updates it or creates a new
 * one. toDetail is the single mapping from a row back to DetailInfo.
 */
package kd.ebg.aqap.common.model.repository;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.model.DetailInfo;

import org.springframework.stereotype.Component;

/**
 * 交易明细(aqap_detail_info)
 */
@Component
public class DetailInfoRepository {

    public static final String ENTITY = "aqap_detail_info";

    /**
     * Static instance for callers outside Spring; the class has no instance fields, so it behaves
     * the same as a Spring-created bean.
     */
    private static final DetailInfoRepository INSTANCE = new DetailInfoRepository();

    public static DetailInfoRepository getInstance() {
        return INSTANCE;
    }

    /**
     * 按交易时间排序
     */
    public List<DetailInfo> findByCustomIDAndAccNoAndCurrencyAndTransDateBetweenAndIsKeyRepeat(String customID,
            String accNo, String currency, LocalDate startDate, LocalDate endDate, Integer isKeyRepeat) {
        QFilter filter = QFilter.of("custom_id=? and acc_no=? and currency=? and is_key_repeat=?",
                customID, accNo, currency, isKeyRepeat);
        // Both date bounds are inclusive.
        filter.and(QFilter.of("trans_date>=? and trans_date<=?", startDate, endDate));
        List<DetailInfo> details = new ArrayList<>(16);
        for (DynamicObject row : QueryServiceHelper.query(ENTITY, "*", filter.toArray())) {
            details.add(toDetail(row));
        }
        // Sorted ascending by transaction time after loading; Comparator.comparing throws
        // NullPointerException if any transTime is null.
        details.sort(Comparator.comparing(DetailInfo::getTransTime));
        return details;
    }

    /**
     * Loads full rows for a tenant, with no other filter and no ordering.
     */
    public DynamicObject[] loadByCustomID(String customID) {
        return BusinessDataServiceHelper.load(ENTITY, "*", QFilter.of("custom_id=?", customID).toArray());
    }

    /**
     * 同一租户、账号、币别、银行流水号与交易时间的明细只存一行, 再次保存时更新
     */
    public void save(DetailInfo detail) {
        DynamicObject[] rows = BusinessDataServiceHelper.load(ENTITY, "*", QFilter.of(
                "custom_id=? and acc_no=? and currency=? and bank_detail_no=? and trans_time=?", detail.getCustomID(),
                detail.getAccNo(), detail.getCurrency(), detail.getBankDetailNo(), detail.getTransTime()).toArray());
        // If several rows match the key, only the first loaded one is updated; if none match, a
        // new row is created.
        DynamicObject row = rows.length > 0 ? rows[0] : BusinessDataServiceHelper.newDynamicObject(ENTITY);
        row.set("custom_id", detail.getCustomID());
        row.set("bank_version_id", detail.getBankVersionID());
        row.set("bank_login_id", detail.getBankLoginID());
        row.set("acc_no", detail.getAccNo());
        row.set("acc_name", detail.getAccName());
        row.set("acc_type", detail.getAccType());
        row.set("bank_name", detail.getBankName());
        row.set("currency", detail.getCurrency());
        row.set("trans_date", detail.getTransDate());
        row.set("trans_time", detail.getTransTime());
        row.set("debit_amount", detail.getDebitAmount());
        row.set("credit_amount", detail.getCreditAmount());
        row.set("bank_detail_no", detail.getBankDetailNo());
        // A null repeat flag is stored as 0, so the range query can match it with 0.
        row.set("is_key_repeat", detail.getIsKeyRepeat() == null ? 0 : detail.getIsKeyRepeat());
        SaveServiceHelper.save(new DynamicObject[]{row});
    }

    private DetailInfo toDetail(DynamicObject row) {
        DetailInfo detail = new DetailInfo();
        detail.setCustomID(row.getString("custom_id"));
        detail.setBankVersionID(row.getString("bank_version_id"));
        detail.setBankLoginID(row.getString("bank_login_id"));
        detail.setAccNo(row.getString("acc_no"));
        detail.setAccName(row.getString("acc_name"));
        detail.setAccType(row.getString("acc_type"));
        detail.setBankName(row.getString("bank_name"));
        detail.setCurrency(row.getString("currency"));
        detail.setTransDate((LocalDate) row.get("trans_date"));
        // Row values are cast directly, so a column holding another type throws
        // ClassCastException.
        detail.setTransTime((java.time.LocalDateTime) row.get("trans_time"));
        detail.setDebitAmount((java.math.BigDecimal) row.get("debit_amount"));
        detail.setCreditAmount((java.math.BigDecimal) row.get("credit_amount"));
        detail.setBankDetailNo(row.getString("bank_detail_no"));
        // Read as a long and narrowed to int.
        detail.setIsKeyRepeat((int) row.getLong("is_key_repeat"));
        return detail;
    }
}
