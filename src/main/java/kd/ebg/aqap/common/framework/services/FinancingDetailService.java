/*
 * Keeps each bank's list of financing products, one list per bank version and bank login, and
 * checks whether the list was already synced with the bank on a given day. exitsFinancingRecord
 * looks in the sync-record entity, not in the product entity. getFinancingProductDetailPage loads
 * the stored products and pages them in memory. insertOrUpdate writes a fetched list back. It
 * takes the bank version and login from EBContext, so it must run with that context set, and it
 * stamps those values onto each detail, which are the same columns the paging query filters on.
 */
package kd.ebg.aqap.common.framework.services;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.entity.biz.financing.query.FinancingProductDetail;
import kd.ebg.aqap.common.model.repository.FinancingSyncRecordRespository;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.model.data.Page;
import kd.ebg.egf.common.repository.EntityRows;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * 银行的理财产品列表(aqap_financing_product), 按银行版本和前置机
 */
@Component
public class FinancingDetailService {

    public static final String ENTITY = "aqap_financing_product";

    /**
     * 该银行版本当天是否已从银行同步过理财产品列表
     */
    public boolean exitsFinancingRecord(String bankVersionId, LocalDate date) {
        // Only the id column is read; any row for that version and date makes the result true.
        return QueryServiceHelper.queryOne(FinancingSyncRecordRespository.ENTITY, "id",
                QFilter.of("bank_version_id=? and sync_date=?", bankVersionId, date).toArray()) != null;
    }

    /**
     * 第 pageNum 页(从1起)的产品, 可按产品编码
     */
    public Page<FinancingProductDetail> getFinancingProductDetailPage(String bankVersionId, String bankLoginId, String productCode,
                                                                      int pageNum, int pageSize) {
        QFilter filter = QFilter.of("bank_version_id=? and bank_login_id=?", bankVersionId, bankLoginId);
        // An empty or null product code leaves the filter on version and login only, so every
        // product of that login is returned.
        if (StringUtils.isNotEmpty(productCode)) {
            filter.and(QFilter.of("product_code=?", productCode));
        }
        // All matching rows are loaded at once; the paging below slices this list rather than
        // limiting the query.
        List<FinancingProductDetail> details = EntityRows.select(ENTITY, filter, FinancingProductDetail.class);
        // A page number below 1 becomes 1 and a size of 0 or less becomes 10. For example, 25 rows
        // with page 3 and size 10 give from 20 and to 25, while page 4 gives from 25 and to 25,
        // which is an empty page.
        int number = Math.max(pageNum, 1);
        int size = pageSize > 0 ? pageSize : 10;
        int from = Math.min((number - 1) * size, details.size());
        int to = Math.min(from + size, details.size());
        // The total passed is the full match count, not the length of the page.
        return new Page<>(details.subList(from, to), details.size(), number, size);
    }

    /**
     * 保存从当前上下文的银行版本和前置机查到的产品: 按产品编码查询时只替换该产品, 否则替换整个列表
     */
    public void insertOrUpdate(List<FinancingProductDetail> details, boolean isSearchByProductCode) {
        EBContext context = EBContext.getContext();
        String filter = "bank_version_id=? and bank_login_id=?";
        // A full refresh first removes every stored product of this version and login, so products
        // the bank no longer returns disappear.
        if (!isSearchByProductCode) {
            DeleteServiceHelper.delete(ENTITY, QFilter.of(filter, context.getBankVersionID(), context.getBankLoginID()).toArray());
        }
        List<DynamicObject> rows = new ArrayList<>(details.size());
        for (FinancingProductDetail detail : details) {
            detail.setBankVersionId(context.getBankVersionID());
            detail.setBankLoginId(context.getBankLoginID());
            // This delete by product code makes a search by code replace only that product's old
            // row.
            DeleteServiceHelper.delete(ENTITY, QFilter.of(filter + " and product_code=?", context.getBankVersionID(),
                    context.getBankLoginID(), detail.getProductCode()).toArray());
            DynamicObject row = new DynamicObject(ENTITY);
            EntityRows.toRow(detail, row);
            rows.add(row);
        }
        // All rows are saved in one call, after every delete has run.
        SaveServiceHelper.save(rows.toArray(new DynamicObject[0]));
    }
}
