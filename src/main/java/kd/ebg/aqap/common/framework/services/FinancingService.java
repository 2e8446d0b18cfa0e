/*
 * Stores financing details in aqap_bd_financinginfo through one shared instance. Each row carries
 * the cluster node that owns it (ebg_id), taken from SingleNodeIDGetter. Status changes and
 * ownership changes read the stored column first and then save only the rows that still match.
 * These two methods are synchronized on the single instance, which serializes callers within this
 * JVM only. The query helpers pick rows by status, time and owner so that a node can poll its own
 * work or take over work from other nodes. updateInvalidNodesFromSubmittingToUnknown moves
 * SUBMITTING rows owned by dead nodes to UNKNOWN.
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
import kd.ebg.aqap.common.entity.biz.status.FinancingState;
import kd.ebg.aqap.common.model.financing.FinancingInfo;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.repository.EntityRows;
import kd.ebg.egf.common.zookeeper.node.SingleNodeIDGetter;

public class FinancingService {

    public static final String ENTITY = "aqap_bd_financinginfo";

    /**
     * There is only one instance, so every synchronized method here locks this same object.
     */
    private static final FinancingService INSTANCE = new FinancingService();

    public static FinancingService getInstance() {
        return INSTANCE;
    }

    /**
     * 新的理财明细由当前节点处理
     */
    public void insertAll(List<FinancingInfo> infos) {
        // One timestamp is shared by the whole batch, so all rows inserted together get the same
        // insert time.
        LocalDateTime now = LocalDateTime.now();
        for (FinancingInfo info : infos) {
            info.setInsertTime(now);
            info.setEbgId(nodeID());
        }
        // save also stamps the update time and writes the rows.
        save(infos);
    }

    /**
     * Each detail is turned into a new row, and all rows are written in one call. The same list is
     * returned, with update times set.
     */
    public List<FinancingInfo> save(List<FinancingInfo> infos) {
        List<DynamicObject> rows = new ArrayList<>(infos.size());
        for (FinancingInfo info : infos) {
            // now() is read for each item, so update times within one batch can differ slightly.
            info.setUpdateTime(LocalDateTime.now());
            DynamicObject row = new DynamicObject(ENTITY);
            EntityRows.toRow(info, row);
            rows.add(row);
        }
        SaveServiceHelper.save(rows.toArray(new DynamicObject[0]));
        return infos;
    }

    public boolean batchSeqIDExist(String batchSeqID) {
        return QueryServiceHelper.queryOne(ENTITY, "id", QFilter.of("batch_seq_id=?", batchSeqID).toArray()) != null;
    }

    /**
     * 单据编号是否已有未失败的理财明细
     */
    public boolean detailBizNoExist(String detailBizNo) {
        // Rows in FAIL status are ignored, so a bill number whose only details failed counts as
        // not existing.
        return QueryServiceHelper.queryOne(ENTITY, "id", QFilter.of("detail_biz_no=? and status<>?", detailBizNo,
                FinancingState.FAIL.getId()).toArray()) != null;
    }

    public List<FinancingInfo> selectByBatchSeqID(String batchSeqID) {
        return select(QFilter.of("batch_seq_id=?", batchSeqID));
    }

    /**
     * 存储中仍处于 from 状态的明细改为 to 状态并保存, 返回这些明细
     */
    public synchronized List<FinancingInfo> compareAndSetState(List<FinancingInfo> infos, FinancingState from, FinancingState to) {
        List<FinancingInfo> changed = new ArrayList<>(infos.size());
        for (FinancingInfo info : infos) {
            // Only the stored status is read. The in-memory status of the detail is not used for
            // the comparison.
            DynamicObject row = QueryServiceHelper.queryOne(ENTITY, "status", QFilter.of("id=?", info.getId()).toArray());
            // A missing row is skipped. For example, with from SUBMITTING and a stored status of
            // UNKNOWN, the detail is left out and is not saved.
            if (row != null && row.getLong("status") == from.getId()) {
                // The bank message already on the detail is kept.
                setState(info, to, info.getBankMsg());
                changed.add(info);
            }
        }
        // Only the details that changed are saved and returned; if none match, the list is empty.
        return save(changed);
    }

    /**
     * Sets the status id, puts the English name in statusName and the Chinese name in statusMsg.
     * It only changes the object; callers must save it.
     */
    public static void setState(FinancingInfo info, FinancingState state, String bankMsg) {
        info.setStatus(state.getId());
        info.setStatusName(state.getEnName());
        info.setStatusMsg(state.getCnName());
        info.setBankMsg(bankMsg);
    }

    /**
     * 当前节点在所给时间后建立、仍为该状态的明细
     */
    public List<FinancingInfo> selectByCreateTimeBeforeAndStatus(LocalDateTime insertTime, int status) {
        // The query keeps rows whose insert time is after the given time and that belong to this
        // node.
        return select(QFilter.of("status=? and insert_time>? and ebg_id=?", status, insertTime, nodeID()));
    }

    /**
     * 其他节点的、在所给时间前更新、仍为该状态的明细
     */
    public List<FinancingInfo> findByStatusAndUpdateTimeLessThanAndInsertTimeAfterAndEbgIdNot(int status, LocalDateTime updateTime) {
        // The query keeps rows updated before the given time that belong to any node other than
        // this one.
        return select(QFilter.of("status=? and update_time<? and ebg_id<>?", status, updateTime, nodeID()));
    }

    public List<FinancingInfo> selectByStatusAndOwnIsMe(int status, int otherStatus, LocalDateTime updateTime, int limitNum) {
        return selectToQuery(QFilter.of("ebg_id=?", nodeID()), status, otherStatus, updateTime, limitNum);
    }

    public List<FinancingInfo> selectByStatusAndOwnIsNotMe(int status, int otherStatus, LocalDateTime updateTime, int limitNum) {
        return selectToQuery(QFilter.of("ebg_id<>?", nodeID()), status, otherStatus, updateTime, limitNum);
    }

    private List<FinancingInfo> selectToQuery(QFilter filter, int status, int otherStatus, LocalDateTime updateTime, int limitNum) {
        filter.and(new QFilter("status", "in", Arrays.asList(status, otherStatus)));
        filter.and(QFilter.of("update_time<?", updateTime));
        List<FinancingInfo> infos = select(filter);
        // The cap is applied after all rows are loaded. limitNum must not be negative, because
        // subList(0, negative) throws when rows exist.
        return infos.size() > limitNum ? infos.subList(0, limitNum) : infos;
    }

    /**
     * 改由当前节点处理: 只取存储中所有者未变的明细, 返回保存了的明细
     */
    public synchronized List<FinancingInfo> modifyOwnToMe(List<FinancingInfo> infos) {
        List<FinancingInfo> mine = new ArrayList<>(infos.size());
        for (FinancingInfo info : infos) {
            // Only the stored owner column is read, to see whether another node has already taken
            // the row.
            DynamicObject row = QueryServiceHelper.queryOne(ENTITY, "ebg_id", QFilter.of("id=?", info.getId()).toArray());
            // The owner held on the detail must equal the stored owner. A detail whose owner is
            // null becomes the text "null" and matches only that stored text.
            if (row != null && String.valueOf(info.getEbgId()).equals(row.getString("ebg_id"))) {
                info.setEbgId(nodeID());
                mine.add(info);
            }
        }
        // Only the rows taken over are saved and returned.
        return save(mine);
    }

    /**
     * 失效节点上提交中的明细, 结果未知
     */
    public void updateInvalidNodesFromSubmittingToUnknown(List<String> nodeIDs) {
        QFilter filter = QFilter.of("status=?", FinancingState.SUBMITTING.getId());
        filter.and(new QFilter("ebg_id", "in", nodeIDs));
        List<FinancingInfo> infos = select(filter);
        for (FinancingInfo info : infos) {
            setState(info, FinancingState.UNKNOWN, info.getBankMsg());
        }
        save(infos);
    }

    private List<FinancingInfo> select(QFilter filter) {
        return EntityRows.select(ENTITY, filter, FinancingInfo.class);
    }

    private String nodeID() {
        // The node id bean is looked up from Spring on each call.
        return SpringContextUtil.getBean(SingleNodeIDGetter.class).nodeID();
    }
}
