/*
 * Collects the detail sequence IDs that pre-checks found illegal or duplicated, each mapped to its
 * error text, and then uses that map to split a batch into payments that may go on and payments
 * marked as rolled back. Callers first feed results through the two add methods, which merge into
 * one shared map and one shared flag, and then ask for the valid list. When the batch-rollback
 * flag is set, the filtering methods pass every input through untouched.
 */
package kd.ebg.aqap.business.payment.exception;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.ebg.aqap.business.payment.duplication.DuplicationPaymentResult;
import kd.ebg.aqap.common.entity.biz.status.EbStatus;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.LinkPaymentInfo;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * @Description: 无效支付信息预校验结果
 */
public class InvalidPaymentResult {
    /**
     * 预校验为非法和重复的支付信息Map集合
     */
    private Map<String, String> invalidPayments = new HashMap<>(16);
    /**
     * 批次是否回滚
     */
    private boolean batchRollBack;
    /**
     * 是否存在预校验为非法和重复的支付信息
     */
    private boolean hasInvalid;


    public InvalidPaymentResult() {

    }

    public InvalidPaymentResult(boolean isBatchRollBack) {
        this.batchRollBack = isBatchRollBack;
    }

    /**
     * 添加预校验非法的支付信息
     *
     * @param result
     */
    public void addIllegalPaymentResult(IllegalPaymentResult result) {
        // The flag is OR-ed with its current value, so once any added result reports a problem it
        // stays true. It follows the result's own flag, not whether that result's map had entries.
        this.setHasInvalid(result.isHasIllegal() || isHasInvalid());
        if (result.getIllegalPayments() != null) {
            for (Map.Entry<String, String> entry : result.getIllegalPayments().entrySet()) {
                // A sequence ID reported more than once keeps all its messages, joined by a
                // full-width semicolon. For example, illegal "amount empty" then duplicate
                // "repeated" for the same ID gives "amount empty；repeated".
                if (this.invalidPayments.containsKey(entry.getKey())) {
                    String errorMsg = invalidPayments.get(entry.getKey()) + "；" + entry.getValue();
                    this.invalidPayments.put(entry.getKey(), errorMsg);
                } else {
                    this.invalidPayments.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * 添加预校验重复的支付信息
     *
     * @param result
     */
    public void addDuplicationPaymentResult(DuplicationPaymentResult result) {
        // Same merge rule as for illegal results, so the order of the two add calls only decides
        // the order of the joined messages.
        this.setHasInvalid(result.isHasDuplication() || isHasInvalid());
        if (result.getDuplicationPayments() != null) {
            for (Map.Entry<String, String> entry : result.getDuplicationPayments().entrySet()) {
                if (this.invalidPayments.containsKey(entry.getKey())) {
                    String errorMsg = invalidPayments.get(entry.getKey()) + "；" + entry.getValue();
                    this.invalidPayments.put(entry.getKey(), errorMsg);
                } else {
                    this.invalidPayments.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }


    /**
     * 是否存在预校验为非法和重复的支付信息
     *
     * @return
     */
    public boolean isHasInvalid() {
        return hasInvalid;
    }

    public void setHasInvalid(boolean hasInvalid) {
        this.hasInvalid = hasInvalid;
    }

    /**
     * 获取预校验通过的有效支付信息记录
     *
     * @param paymentInfos
     * @return
     */
    public List<PaymentInfo> getValidPaymentInfoList(List<PaymentInfo> paymentInfos) {
        /**
         * 批次回滚
         */
        if (this.isBatchRollBack()) {
            // The input list itself is returned and no entry is marked, so invalid payments are
            // not filtered out on this path.
            return paymentInfos;
        } else {
            List<PaymentInfo> paymentInfoList = new ArrayList<>(16);
            paymentInfos.stream().forEach(paymentInfo -> {
                /**
                 * 预校验非法和重复的支付信息(回滚)
                 */
                if (this.invalidPayments.containsKey(paymentInfo.getDetailSeqID())) {
                    // Matching payments are changed in place and left out of the result, so the
                    // caller sees the rolled-back state through its own objects.
                    paymentInfo.setStatus(PaymentState.ROLL_BACK.getId());
                    paymentInfo.setStatusName(PaymentState.ROLL_BACK.getEnName());
                    paymentInfo.setStatusMsg(PaymentState.ROLL_BACK.getCnName());
                    paymentInfo.setErrorMsg(this.invalidPayments.get(paymentInfo.getDetailSeqID()));
                } else {
                    // Passing payments get an empty error message, which clears any earlier text
                    // before they go on.
                    paymentInfo.setErrorMsg("");
                    paymentInfoList.add(paymentInfo);
                }
            });
            return paymentInfoList;
        }
    }

    /**
     * 获取预校验通过的有效内联转账Detailseq记录
     *
     * @param linkPaymentInfos
     * @return
     */
    public List<String> getValidLinkPaymentDetailSeqList(List<LinkPaymentInfo> linkPaymentInfos) {
        List<String> detailSeqList = new ArrayList<>(16);
        /**
         * 批次回滚
         */
        if (this.isBatchRollBack()) {
            // Every sequence ID is returned and no link payment's status is touched.
            linkPaymentInfos.stream().forEach(paymentInfo -> {
                detailSeqList.add(paymentInfo.getDetailSeqId());
            });
        } else {
            linkPaymentInfos.stream().forEach(paymentInfo -> {
                /**
                 * 预校验非法和重复的支付信息(回滚)
                 */
                if (this.invalidPayments.containsKey(paymentInfo.getDetailSeqId())) {
                    // Rejected link payments only get the rollback status name and the merged
                    // error text, and their IDs stay out of the returned list.
                    paymentInfo.setEbStatus(EbStatus.EB_ROLL_BACK.getName());
                    paymentInfo.setEbStatusMsg(this.invalidPayments.get(paymentInfo.getDetailSeqId()));
                } else {
                    detailSeqList.add(paymentInfo.getDetailSeqId());
                }
            });
        }
        return detailSeqList;
    }

    public boolean isBatchRollBack() {
        return batchRollBack;
    }

    public void setBatchRollBack(boolean batchRollBack) {
        this.batchRollBack = batchRollBack;
    }
}
