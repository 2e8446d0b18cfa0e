/*
 * Finds payments that repeat one already recorded today. checkPaymentDuplication uses the first
 * payment's bank version to choose the foreign or domestic switch. For each payment above a
 * configured amount, it searches today's records that are not failed for the same payer account,
 * payee account, currency, amount and explanation. Each match is collected with the existing batch
 * sequence id. If there is a match and the batch must roll back as a whole, a duplicate exception
 * is thrown. Otherwise the result is added to invalidPaymentResult.
 */
package kd.ebg.aqap.business.payment.duplication;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.aqap.business.payment.exception.InvalidPaymentResult;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

public class DuplicationPaymentChecker {
    static EBGLogger logger = EBGLogger.getInstance().getLogger(DuplicationPaymentChecker.class);
    /**
     * The instance is created eagerly and holds no state of its own.
     */
    private static DuplicationPaymentChecker instance = new DuplicationPaymentChecker();

    public static DuplicationPaymentChecker getInstance() {
        return instance;
    }

    public static void checkPaymentDuplication(List<PaymentInfo> paymentInfoList, InvalidPaymentResult invalidPaymentResult) {
        logger.info("业务要素防重检查");
        // The list must not be empty, because an empty list makes get(0) throw. The first
        // payment's bank version decides the switch for the whole list.
        String bankVersionId = paymentInfoList.get(0).getBankVersionID();
        boolean isForeignBank = isForeignBank(bankVersionId);
        DuplicationPaymentResult duplicationPaymentResult = DuplicationPaymentChecker.getInstance().getDuplicationCheckResult(paymentInfoList, isForeignBank);
        // When batch rollback is off, no exception is thrown. The duplicates are only recorded in
        // invalidPaymentResult.
        if (duplicationPaymentResult.isHasDuplication() && invalidPaymentResult.isBatchRollBack()) {
            throw EBExceiptionUtil.duplicateException(duplicationPaymentResult.toString());
        }
        invalidPaymentResult.addDuplicationPaymentResult(duplicationPaymentResult);
    }

    private static boolean isForeignBank(String bankVersionId) {
        return BankBundleManager.getInstance().isForeignBank(bankVersionId);
    }

    public DuplicationPaymentResult getDuplicationCheckResult(List<PaymentInfo> paymentInfoList, boolean isForeignBank) {
        DuplicationPaymentResult duplicationPaymentResult = new DuplicationPaymentResult();
        String bankVersionID = paymentInfoList.get(0).getBankVersionID();
        boolean hasDuplication = false;
        // When the switch is off, the result is returned with hasDuplication false and no
        // duplicate entries.
        if (isOpenDuplicationPayment(bankVersionID, isForeignBank)) {// 检查当天的
            for (PaymentInfo paymentInfo : paymentInfoList) {
                String existBatchSeqID = checkTodayDuplicationPayment(paymentInfo);
                if (StringUtils.isNotEmpty(existBatchSeqID)) {
                    hasDuplication = true;
                    duplicationPaymentResult.addDuplicationPayment(paymentInfo, existBatchSeqID);
                }
            }
        } else
            logger.info("业务单据防重付款验证开关未启用，跳过检查");
        duplicationPaymentResult.setHasDuplication(hasDuplication);
        return duplicationPaymentResult;
    }

    private boolean isOpenDuplicationPayment(String bankVersionID, boolean isForeignBank) {
        if (isForeignBank) {
            logger.info("获取外资银行'业务单据防重付款验证开关");
            return BankPropertyConfig.isAntiDuplicationForeignPayment(bankVersionID);
        } else {
            logger.info("获取国内银行'业务单据防重付款验证开关");
            return BankPropertyConfig.isAntiDuplicationPayment(bankVersionID);
        }
    }

    /**
     * The configured amount must be a whole-number string. For example, "10000" gives 10000. A
     * value such as "100.5", an empty value or null fails Long.parseLong and falls back to 0,
     * which makes every positive amount eligible for the check.
     */
    private BigDecimal getCheckPayAmount(String bankVersionID) {
        String antiDuplicationPaymentAmount = BankPropertyConfig.getAntiDuplicationPaymentAmount(bankVersionID);
        BigDecimal basePayAmount;
        try {
            basePayAmount = BigDecimal.valueOf(Long.parseLong(antiDuplicationPaymentAmount));
        } catch (Exception e) {
            basePayAmount = BigDecimal.valueOf(0);
            logger.error("获取防重复验证单据金额异常", e);
        }

        return basePayAmount;
    }

    private String checkTodayDuplicationPayment(PaymentInfo paymentInfo) {
        String batchSeqId = "";
        BigDecimal basePayAmount = getCheckPayAmount(paymentInfo.getBankVersionID());
        // The comparison is strict. With a threshold of 10000, a payment of exactly 10000 is
        // skipped and one of 10000.01 is checked.
        if (paymentInfo.getAmount().compareTo(basePayAmount) > 0) {// 付款金额满足基准付款金额，才去做防重
            QFilter quFilter = QFilter.of("acc_no=?", paymentInfo.getAccNo());
            quFilter.and(QFilter.of("income_acc_no=?", paymentInfo.getIncomeAccNo()));
            quFilter.and(QFilter.of("currency=?", paymentInfo.getCurrency()));
            quFilter.and(QFilter.of("amount=?", paymentInfo.getAmount()));
            quFilter.and(QFilter.of("explanation=?", paymentInfo.getExplanation()));
            // The day runs from midnight today up to, but not including, midnight tomorrow, using
            // the system default time zone.
            quFilter.and(QFilter.of("insert_time>=?", LocalDate.now().atStartOfDay()));
            quFilter.and(QFilter.of("insert_time<?", LocalDate.now().plusDays(1).atStartOfDay()));
            // Failed payments are left out, so paying again after a failure is not reported as a
            // duplicate.
            quFilter.and(QFilter.of("status_id<>?", PaymentState.FAIL.getId()));
            DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load("aqap_bd_paymentinfo", "batch_seq_id", quFilter.toArray());
            if (dynamicObjects != null && dynamicObjects.length > 0) {
                // Only the first match's batch sequence id is returned. The empty string set at
                // the start means no duplicate was found.
                batchSeqId = dynamicObjects[0].getString("batch_seq_id");
                logger.info("业务单据防重付款验证开关启用，当前付款金额满足'防重复验证单据金额'条件，检查不通过");
            } else
                logger.info("业务单据防重付款验证开关启用，当前付款金额满足'防重复验证单据金额'条件，检查通过");
        } else
            logger.info("业务单据防重付款验证开关启用，当前付款金额不满足'防重复验证单据金额'条件，跳过检查");
        return batchSeqId;
    }
}
