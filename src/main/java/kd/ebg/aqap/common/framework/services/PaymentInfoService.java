/*
 * Stores payments in aqap_bd_paymentinfo and their bank-submission records in
 * aqap_bd_paymentinfo_record, through one shared instance. Status lives in the column status_id.
 * save writes it from getStatus and select reads it back into status, so payments should be read
 * through select. The owning node (ebg_id) decides which node polls a payment. The query helpers
 * pick payments by status, owner and update time, and modifyOwnToMe and
 * updateInvalidNodesFromSubmittingToUnknown move work between nodes. Linked payments are inserted
 * in a new transaction together with the LinkPaymentInfoService updates.
 */
package kd.ebg.aqap.common.framework.services;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.utils.PaymentSigner;
import kd.ebg.aqap.common.model.LinkPaymentInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.PaymentInfoRecord;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.repository.EntityRows;
import kd.ebg.egf.common.zookeeper.node.SingleNodeIDGetter;

public class PaymentInfoService {

    public static final String ENTITY = "aqap_bd_paymentinfo";

    /**
     * Holds one bank-submission record per payment, keyed by the payment id.
     */
    private static final String RECORD_ENTITY = "aqap_bd_paymentinfo_record";

    private static final PaymentInfoService INSTANCE = new PaymentInfoService();

    public static PaymentInfoService getInstance() {
        return INSTANCE;
    }

    /**
     * 账号下处于任一所给状态的付款笔数
     */
    public long countByAccNoAndCustomID(int status, int otherStatus, String accNo, String customID) {
        QFilter filter = QFilter.of("acc_no=? and custom_id=?", accNo, customID);
        filter.and(QFilter.of("status_id=? or status_id=?", status, otherStatus));
        // The count is taken by loading the ids of the matching rows and using the size of the
        // result.
        return QueryServiceHelper.query(ENTITY, "id", filter.toArray()).size();
    }

    public boolean batchSeqIDExist(String batchSeqID) {
        return QueryServiceHelper.queryOne(ENTITY, "id", QFilter.of("batch_seq_id=?", batchSeqID).toArray()) != null;
    }

    public List<PaymentInfo> selectByBatchSeqID(String batchSeqID) {
        return select(QFilter.of("batch_seq_id=?", batchSeqID));
    }

    public List<PaymentInfo> selectByBatchSeqIDAndLinkpayDetailSeqId(String batchSeqID, String linkpayDetailSeqId) {
        return select(QFilter.of("batch_seq_id=? and linkpay_detail_seq_id=?", batchSeqID, linkpayDetailSeqId));
    }

    /**
     * 保存付款; 首次插入时为付款签名
     */
    public List<PaymentInfo> save(List<PaymentInfo> paymentInfos, boolean isInsert) {
        List<DynamicObject> rows = new ArrayList<>(paymentInfos.size());
        for (PaymentInfo info : paymentInfos) {
            // On update an existing update time is kept. On insert, or when none is set, it
            // becomes now.
            if (info.getUpdateTime() == null || isInsert) {
                info.setUpdateTime(LocalDateTime.now());
            }
            // A payment in FAIL or ROLL_BACK gets "0". For example, a SUBMITTING payment gets "1".
            info.setBackBankStatus(info.getStatus() == PaymentState.FAIL.getId()
                    || info.getStatus() == PaymentState.ROLL_BACK.getId() ? "0" : "1");
            DynamicObject row = new DynamicObject(ENTITY);
            EntityRows.toRow(info, row);
            // The status is written to status_id, the column that select reads it from.
            row.set("status_id", info.getStatus());
            rows.add(row);
        }
        SaveServiceHelper.save(rows.toArray(new DynamicObject[0]));
        if (isInsert) {
            // Signing runs only on insert and only after the rows are saved.
            SpringContextUtil.getBean(PaymentSigner.class).sign(paymentInfos);
        }
        return paymentInfos;
    }

    public List<PaymentInfo> save(List<PaymentInfo> paymentInfos) {
        // An update, so no signature is made.
        return save(paymentInfos, false);
    }

    /**
     * 一个事务中插入联动支付的下一步付款并更新联动支付记录
     */
    public void insertPaymentAndUpdateLinkPaymentInfos(List<PaymentInfo> paymentInfos, List<LinkPaymentInfo> linkPaymentInfos) {
        // requiresNew opens a transaction of its own, apart from any transaction the caller has.
        try (TXHandle tx = TX.requiresNew()) {
            try {
                LocalDateTime now = LocalDateTime.now();
                for (PaymentInfo info : paymentInfos) {
                    // All payments of the batch share one insert time and are owned by this node.
                    info.setInsertTime(now);
                    info.setEbgID(nodeID());
                }
                save(paymentInfos, true);
                LinkPaymentInfoService.getInstance().updateLinkPaymentInfo(linkPaymentInfos);
            } catch (RuntimeException e) {
                // The transaction is marked for rollback so that neither the payments nor the link
                // records stay saved. The exception is then rethrown.
                tx.markRollback();
                throw e;
            }
        }
    }

    /**
     * 银行批次是否属于当前节点
     */
    public boolean isBatchOwnMe(String bankBatchSeqID) {
        List<PaymentInfo> infos = select(QFilter.of("bank_batch_seq_id=?", bankBatchSeqID));
        // An unknown batch gives false. Otherwise every payment in the batch must belong to this
        // node.
        return !infos.isEmpty() && infos.stream().allMatch(info -> nodeID().equals(info.getEbgID()));
    }

    /**
     * 存储中仍处于 from 状态的付款改为 to 状态(尚未保存), 返回这些付款
     */
    public List<PaymentInfo> compareAndStateState(List<PaymentInfo> paymentInfos, PaymentState from, PaymentState to) {
        // This method is not synchronized and saves nothing; callers must persist the returned
        // payments themselves.
        List<PaymentInfo> changed = new ArrayList<>(paymentInfos.size());
        for (PaymentInfo info : paymentInfos) {
            DynamicObject row = QueryServiceHelper.queryOne(ENTITY, "status_id", QFilter.of("id=?", info.getId()).toArray());
            // Only the stored status_id is compared. A missing row is skipped.
            if (row != null && row.getLong("status_id") == from.getId()) {
                info.setStatus(to.getId());
                info.setStatusName(to.getEnName());
                info.setStatusMsg(to.getCnName());
                changed.add(info);
            }
        }
        return changed;
    }

    /**
     * 乐观锁更新: 只保存存储中版本未变的付款, 版本加一, 返回保存了的付款
     */
    public synchronized List<PaymentInfo> updateWithVersion(List<PaymentInfo> paymentInfos) {
        List<PaymentInfo> updated = new ArrayList<>(paymentInfos.size());
        for (PaymentInfo info : paymentInfos) {
            DynamicObject row = QueryServiceHelper.queryOne(ENTITY, "version", QFilter.of("id=?", info.getId()).toArray());
            // For example, a stored version of 3 and a held version of 3 give version 4 and a
            // save. A stored version of 4 means another writer got there first, so the payment is
            // skipped.
            if (row != null && row.getLong("version") == info.getVersion()) {
                info.setVersion(info.getVersion() + 1);
                info.setUpdateTime(LocalDateTime.now());
                updated.add(info);
            }
        }
        // save keeps the update time set just above, because it is no longer null.
        return save(updated);
    }

    /**
     * 已提交过银行的付款的提交记录, 按付款id
     */
    public Map<String, PaymentInfoRecord> getExistPaymentRecord(List<PaymentInfo> paymentInfos) {
        List<String> ids = paymentInfos.stream().map(PaymentInfo::getId).collect(Collectors.toList());
        Map<String, PaymentInfoRecord> records = new HashMap<>(16);
        // The payment ids are used directly as record ids.
        for (PaymentInfoRecord record : EntityRows.select(RECORD_ENTITY, new QFilter("id", "in", ids), PaymentInfoRecord.class)) {
            records.put(record.getId(), record);
        }
        return records;
    }

    public void saveSubmitBankRecord(List<PaymentInfoRecord> records, boolean isUpdate) {
        List<DynamicObject> rows = new ArrayList<>(records.size());
        for (PaymentInfoRecord record : records) {
            // A new row object is built for each record, and all records are written in one call.
            DynamicObject row = new DynamicObject(RECORD_ENTITY);
            EntityRows.toRow(record, row);
            rows.add(row);
        }
        SaveServiceHelper.save(rows.toArray(new DynamicObject[0]));
    }

    /**
     * 失效节点上提交中的付款, 结果未知
     */
    public void updateInvalidNodesFromSubmittingToUnknown(List<String> nodeIDs) {
        QFilter filter = QFilter.of("status_id=?", PaymentState.SUBMITTING.getId());
        filter.and(new QFilter("ebg_id", "in", nodeIDs));
        List<PaymentInfo> infos = select(filter);
        for (PaymentInfo info : infos) {
            // Status id, English name and Chinese message are all set to UNKNOWN before the save.
            info.setStatus(PaymentState.UNKNOWN.getId());
            info.setStatusName(PaymentState.UNKNOWN.getEnName());
            info.setStatusMsg(PaymentState.UNKNOWN.getCnName());
        }
        save(infos);
    }

    public List<PaymentInfo> findByStatusAndUpdateTimeAfterAndEbgID(int status, LocalDateTime updateTime) {
        // The query keeps payments of this node updated after the given time.
        QFilter filter = QFilter.of("status_id=? and update_time>? and ebg_id=?", status, updateTime, nodeID());
        return select(filter);
    }

    public List<PaymentInfo> findByStatusAndInsertTimeBetweenAndEbgIDNot(int status, LocalDateTime start, LocalDateTime end) {
        // Both ends of the insert-time range are inclusive, and only payments of other nodes are
        // kept.
        QFilter filter = QFilter.of("status_id=? and insert_time>=? and insert_time<=? and ebg_id<>?", status, start, end, nodeID());
        return select(filter);
    }

    /**
     * 银行批次改由当前节点处理, 返回保存后的付款
     */
    public List<PaymentInfo> modifyOwnToMe(List<PaymentInfo> paymentInfos, String bankBatchSeqID) {
        // The owner is overwritten for every payment given, without checking the stored owner
        // first.
        for (PaymentInfo info : paymentInfos) {
            info.setEbgID(nodeID());
        }
        return save(paymentInfos);
    }

    /**
     * 当前节点上待查询结果(提交中、已提交、未知)且在所给时间前更新的付款
     */
    public List<PaymentInfo> selectByStatusAndOwnIsMe(LocalDateTime updateTime, int limitNum) {
        return selectToQuery(QFilter.of("ebg_id=?", nodeID()), updateTime, limitNum);
    }

    public List<PaymentInfo> selectByStatusAndOwnIsNotMe(LocalDateTime updateTime, int limitNum) {
        return selectToQuery(QFilter.of("ebg_id<>?", nodeID()), updateTime, limitNum);
    }

    private List<PaymentInfo> selectToQuery(QFilter filter, LocalDateTime updateTime, int limitNum) {
        // These are the states that still await a bank result: submitting, submitted and unknown.
        filter.and(new QFilter("status_id", "in", Arrays.asList(PaymentState.SUBMITTING.getId(),
                PaymentState.SUBMITED.getId(), PaymentState.UNKNOWN.getId())));
        filter.and(QFilter.of("update_time<?", updateTime));
        List<PaymentInfo> infos = select(filter);
        // The cap is applied after all rows are loaded. A negative limitNum throws when rows
        // exist.
        return infos.size() > limitNum ? infos.subList(0, limitNum) : infos;
    }

    private List<PaymentInfo> select(QFilter filter) {
        List<PaymentInfo> infos = new ArrayList<>(16);
        for (DynamicObject row : QueryServiceHelper.query(ENTITY, "*", filter.toArray())) {
            PaymentInfo info = EntityRows.toBean(row, PaymentInfo.class);
            // The status is taken from status_id and cast from long to int.
            info.setStatus((int) row.getLong("status_id"));
            infos.add(info);
        }
        return infos;
    }

    private String nodeID() {
        return SpringContextUtil.getBean(SingleNodeIDGetter.class).nodeID();
    }
}
