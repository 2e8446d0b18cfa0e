/*
 * Stores linked-payment records in aqap_bd_linkpaymentinfo. linkpayWithTransaction ties each
 * step's records to that step's first payment. It then passes the payments and the records to
 * PaymentInfoService.insertPaymentAndUpdateLinkPaymentInfos, which saves the payments and then
 * calls back into updateLinkPaymentInfo inside one new transaction.
 */
package kd.ebg.aqap.common.framework.services;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.id.ID;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.entity.biz.status.EbStatus;
import kd.ebg.aqap.common.model.LinkPayStepInfo;
import kd.ebg.aqap.common.model.LinkPaymentInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.repository.EntityRows;

public class LinkPaymentInfoService {

    public static final String ENTITY = "aqap_bd_linkpaymentinfo";

    private static final LinkPaymentInfoService INSTANCE = new LinkPaymentInfoService();

    public static LinkPaymentInfoService getInstance() {
        return INSTANCE;
    }

    public List<LinkPaymentInfo> selectByBatchSeqId(String batchSeqId) {
        return select(QFilter.of("batch_seq_id=?", batchSeqId));
    }

    public List<LinkPaymentInfo> selectByBatchSeqIdAndDetailSeqId(String batchSeqId, String detailSeqId) {
        return select(QFilter.of("batch_seq_id=? and detail_seq_id=?", batchSeqId, detailSeqId));
    }

    private List<LinkPaymentInfo> select(QFilter filter) {
        return EntityRows.select(ENTITY, filter, LinkPaymentInfo.class);
    }

    /**
     * 一个事务中插入联动支付记录及其第一步付款; 记录带上第一步付款的银企流水和银行批次号
     */
    public void linkpayWithTransaction(List<LinkPayStepInfo> stepInfos) {
        List<LinkPaymentInfo> linkPaymentInfos = new ArrayList<>(stepInfos.size());
        List<PaymentInfo> paymentInfos = new ArrayList<>(stepInfos.size());
        for (LinkPayStepInfo stepInfo : stepInfos) {
            PaymentInfo stepOnePayment = stepInfo.getStepOnePayment();
            for (LinkPaymentInfo info : stepInfo.getLinkPayDetails()) {
                // The payment id is copied before the payment is saved, so it must already be set
                // on the step-one payment.
                info.setEbSeqId(stepOnePayment.getId());
                info.setBankBatchSeqId(stepOnePayment.getBankBatchSeqID());
                linkPaymentInfos.add(info);
            }
            // One payment is added for each step, even when the step has no link details.
            paymentInfos.add(stepOnePayment);
        }
        PaymentInfoService.getInstance().insertPaymentAndUpdateLinkPaymentInfos(paymentInfos, linkPaymentInfos);
    }

    /**
     * 保存联动支付记录; 未失败、未回滚的记录标为已付或在途(back_bank_status 为 1)
     */
    public List<LinkPaymentInfo> updateLinkPaymentInfo(List<LinkPaymentInfo> linkPaymentInfos) {
        List<DynamicObject> rows = new ArrayList<>(linkPaymentInfos.size());
        for (LinkPaymentInfo info : linkPaymentInfos) {
            // A record without an id gets a newly generated long id, stored as a string.
            if (info.getId() == null) {
                info.setId(String.valueOf(ID.genLongId()));
            }
            // "0" is set when the eb status equals the BANK_FAIL or EB_ROLL_BACK name. Any other
            // value, including null, gives "1".
            info.setBackBankStatus(EbStatus.BANK_FAIL.getName().equals(info.getEbStatus())
                    || EbStatus.EB_ROLL_BACK.getName().equals(info.getEbStatus()) ? "0" : "1");
            DynamicObject row = new DynamicObject(ENTITY);
            EntityRows.toRow(info, row);
            rows.add(row);
        }
        // All records are written in one call, and the same list is returned with its ids and
        // flags filled in.
        SaveServiceHelper.save(rows.toArray(new DynamicObject[0]));
        return linkPaymentInfos;
    }
}
