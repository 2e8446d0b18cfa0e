/*
 * Stores and queries current/fixed deposit records in the bank_cafinfo entity. Finders build a
 * filter and map rows to CurAndFixedInfo. save converts records back to rows after stamping an
 * update time and a back-bank flag. compareAndSetState moves records between states under the
 * singleton's lock.
 */
package kd.ebg.aqap.common.framework.services;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.entity.biz.status.CurAndFixedState;
import kd.ebg.aqap.common.model.CurAndFixedInfo;
import kd.ebg.egf.common.repository.EntityRows;

public class CurAndFixedService {

    public static final String ENTITY = "bank_cafinfo";

    private static final CurAndFixedService INSTANCE = new CurAndFixedService();

    public static CurAndFixedService getInstance() {
        return INSTANCE;
    }

    public boolean batchSeqIDExist(String batchSeqID) {
        return QueryServiceHelper.exists(ENTITY, QFilter.of("batch_seq_id=?", batchSeqID).toArray());
    }

    /**
     * 流程实例号相同的定活记录
     */
    public List<CurAndFixedInfo> findByReqNbr(String reqNbr) {
        return select(QFilter.of("req_nbr=?", reqNbr));
    }

    public List<CurAndFixedInfo> selectByNotifyIdAndFixedAccNo(String notifyId, String fixedAccNo) {
        return select(QFilter.of("notify_id=? and fixed_acc_no=?", notifyId, fixedAccNo));
    }

    /**
     * 所给时间之后交易的、处于该状态的定活记录
     */
    public List<CurAndFixedInfo> findByTimeAndStatus(LocalDateTime tranTime, int status) {
        return select(QFilter.of("tran_time>? and status=?", tranTime, status));
    }

    /**
     * 处于两种状态之一、在所给时间前更新、同步次数小于 limit 的定活记录, 至多 limit 条
     */
    public List<CurAndFixedInfo> findByStatusBetweenUpdateTimeLowerSyncCount(int status, int otherStatus, LocalDateTime updateTime, int limit) {
        QFilter filter = new QFilter("status", "in", Arrays.asList(status, otherStatus));
        filter.and(QFilter.of("update_time<? and sync_count<?", updateTime, limit));
        List<CurAndFixedInfo> infos = select(filter);
        // Filtering happens before the cap: all matching rows are loaded and then trimmed. For
        // example, 700 matches with limit 500 keep the first 500, copied so the result is not a
        // view of the larger list. The same limit also bounds sync_count.
        return infos.size() > limit ? new ArrayList<>(infos.subList(0, limit)) : infos;
    }

    /**
     * 保存定活记录; 交易失败的不再算作完成或在途
     */
    public void save(List<CurAndFixedInfo> infos) {
        List<DynamicObject> rows = new ArrayList<>(infos.size());
        for (CurAndFixedInfo info : infos) {
            // Only a missing update time is filled in, so a time set by the caller is kept.
            if (info.getUpdateTime() == null) {
                info.setUpdateTime(LocalDateTime.now());
            }
            // FAIL records get "0" and every other status gets "1". The flag is recomputed on each
            // save.
            info.setBackBankStatus(info.getStatus() == CurAndFixedState.FAIL.getId() ? "0" : "1");
            DynamicObject row = new DynamicObject(ENTITY);
            EntityRows.toRow(info, row);
            rows.add(row);
        }
        SaveServiceHelper.save(rows.toArray(new DynamicObject[0]));
    }

    /**
     * 存储中仍处于 from 状态的定活记录改为 to 状态并保存, 返回存储中的这些记录
     */
    public synchronized List<CurAndFixedInfo> compareAndSetState(List<CurAndFixedInfo> infos, CurAndFixedState from, CurAndFixedState to) {
        // The lock is on the singleton, so it orders only callers within this JVM. Records that
        // are missing, or already moved off the from state, are simply left out of the result.
        List<CurAndFixedInfo> changed = new ArrayList<>(infos.size());
        for (CurAndFixedInfo info : infos) {
            // Each record is re-read by id and from state instead of trusting the passed status,
            // so the returned list holds fresh rows, not the caller's objects.
            changed.addAll(select(QFilter.of("id=? and status=?", info.getId(), from.getId())));
        }
        for (CurAndFixedInfo info : changed) {
            info.setStatus(to.getId());
            info.setStatusName(to.getEnName());
            info.setStatusMsg(to.getCnName());
        }
        save(changed);
        return changed;
    }

    private List<CurAndFixedInfo> select(QFilter filter) {
        return EntityRows.select(ENTITY, filter, CurAndFixedInfo.class);
    }
}
