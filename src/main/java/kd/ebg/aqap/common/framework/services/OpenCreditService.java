/*
 * Stores letter-of-credit opening details through one shared instance. It offers lookups by batch,
 * a status compare-and-set that matches on id and the expected status in one query, and a save
 * that creates or updates rows one at a time. Both write methods are synchronized on the single
 * instance, which serializes callers within this JVM.
 */
package kd.ebg.aqap.common.framework.services;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.OpenCreditDetail;
import kd.ebg.egf.common.repository.EntityRows;

/**
 * 信用证开证明细(aqap_bd_opencredit)
 */
public class OpenCreditService {

    public static final String ENTITY = "aqap_bd_opencredit";

    private static final OpenCreditService INSTANCE = new OpenCreditService();

    public static OpenCreditService getInstance() {
        return INSTANCE;
    }

    public boolean batchSeqIDExist(String batchSeqID) {
        return QueryServiceHelper.queryOne(ENTITY, "id", QFilter.of("batch_seq_id=?", batchSeqID).toArray()) != null;
    }

    public List<OpenCreditDetail> selectByBatchSeqID(String batchSeqID) {
        return EntityRows.select(ENTITY, QFilter.of("batch_seq_id=?", batchSeqID), OpenCreditDetail.class);
    }

    /**
     * 仅把存储中仍处于 from 状态的明细改为 to 状态, 返回改成功的明细(重新读出的存储行)
     */
    public synchronized List<OpenCreditDetail> compareAndStateState(List<OpenCreditDetail> details, PaymentState from,
            PaymentState to) {
        List<OpenCreditDetail> changed = new ArrayList<>(details.size());
        for (OpenCreditDetail detail : details) {
            // The id and the expected status are matched together, so a null result means the row
            // is either missing or in another status.
            DynamicObject row = QueryServiceHelper.queryOne(ENTITY, "*",
                    QFilter.of("id=? and status=?", detail.getId(), from.getId()).toArray());
            if (row != null) {
                row.set("status", to.getId());
                row.set("status_name", to.getEnName());
                row.set("status_msg", to.getCnName());
                // Each row is saved on its own, so earlier rows stay changed even if a later save
                // throws.
                SaveServiceHelper.save(new DynamicObject[]{row});
                // The returned detail is rebuilt from the updated row, not taken from the detail
                // the caller passed in.
                changed.add(EntityRows.toBean(row, OpenCreditDetail.class));
            }
        }
        return changed;
    }

    /**
     * isNew: 新增, 保存后明细得到 id; 否则按 id 更新
     */
    public synchronized void save(List<OpenCreditDetail> details, boolean isNew) {
        for (OpenCreditDetail detail : details) {
            // isNew skips the lookup. When an update finds no row for the id, a new row is created
            // instead.
            DynamicObject row = isNew ? null
                    : QueryServiceHelper.queryOne(ENTITY, "*", QFilter.of("id=?", detail.getId()).toArray());
            if (row == null) {
                row = BusinessDataServiceHelper.newDynamicObject(ENTITY);
            }
            EntityRows.toRow(detail, row);
            SaveServiceHelper.save(new DynamicObject[]{row});
            // The row's id is copied back onto the detail after the save.
            detail.setId(row.getLong("id"));
        }
    }
}
