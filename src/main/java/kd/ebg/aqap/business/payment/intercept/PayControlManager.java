/*
 * Decides which payments of a batch may go out, using the current tenant's enabled pay-control
 * rules and a signature check. Both public entry points load the rules the same way: enabled
 * records are grouped by strategy into one item each, and each item is tested by the control the
 * factory returns for that strategy. One entry point stops at the first failing rule with an
 * exception. The other gathers a reason per payment from every failing rule, then checks
 * signatures in groups of 100 for the remaining payments.
 */
package kd.ebg.aqap.business.payment.intercept;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.utils.PaymentSigner;
import kd.ebg.aqap.common.model.PayControl;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.repository.PayControlRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 付款拦截控制器
 */
@Component
public class PayControlManager {

    /**
     * Fails fast: the first rule whose check fails throws a pre-check exception built from that
     * control's messages, and later rules are not run. Returns null when every rule passes or none
     * is configured.
     */
    public static String checkPaymentInfos(List<PaymentInfo> paymentInfos) {
        List<PayControlItem> items = getPayControlItems();
        for (PayControlItem item : items) {
            IPayControl control = PayControlFactory.getInstance().getPayControl(item.getStrategy());
            boolean legalPay = control.legalPay(paymentInfos, item.getValues());
            if (!legalPay) {
                throw EBExceiptionUtil.preCheckException(control.echos());
            }
        }
        return null;
    }

    public static Map<PaymentInfo, String> interceptPaymentsAndReasons(List<PaymentInfo> paymentInfos) {
        List<PayControlItem> items = getPayControlItems();

        Map<PaymentInfo, String> reasons = new HashMap<>(16);

        /**
         * @see IPayControl
         * */
        for (PayControlItem item : items) {
            IPayControl control = PayControlFactory.getInstance().getPayControl(item.getStrategy());
            boolean legalPay = control.legalPay(paymentInfos, item.getValues());
            if (!legalPay) {
                // Reasons are read right after this control's check. If two rules reject the same
                // payment, the later rule's text replaces the earlier one.
                reasons.putAll(control.reasons());
            }
        }

        /**
         * 签名验证
         */
        PaymentSigner signer = SpringContextUtil.getBean(PaymentSigner.class);

        // Hashes are fetched for each group of at most 100 payments rather than for the whole
        // batch at once.
        HashSet<List<PaymentInfo>> groupPaymentSet = getINQueryGroup(paymentInfos, 100);

        for (List<PaymentInfo> toValidatePaymentInfos : groupPaymentSet) {
            Map<String, String> paymentHashMap = signer.getPaymentHash(toValidatePaymentInfos);
            toValidatePaymentInfos.forEach(
                    paymentInfo -> {
                        // Payments already rejected by a rule keep that reason and skip the
                        // signature check.
                        if (reasons.containsKey(paymentInfo)) {
                            return;
                        }
                        // A payment with no hash entry for its sequence ID is validated against an
                        // empty string.
                        boolean validate = signer.validate(paymentInfo, paymentHashMap.getOrDefault(paymentInfo.getDetailSeqID(), ""));
                        if (!validate) {
                            // A failed signature both sets the payment's state to FAIL and records
                            // the same message as its reason.
                            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL,
                                    ResManager.loadKDString("付款信息的签名验证未通过！", "PayControlManager_0", "ebg-aqap-business"), "", "");
                            reasons.put(paymentInfo, ResManager.loadKDString("付款信息的签名验证未通过！", "PayControlManager_0", "ebg-aqap-business"));
                        }
                    });
        }

        // An empty map means no payment was intercepted.
        return reasons;
    }

    /**
     * Splits the list into consecutive slices of groupSize, with the last one shorter. For
     * example, 250 payments with size 100 give slices 0-99, 100-199 and 200-249. An empty list
     * gives no slices, and groupSize must be above zero.
     */
    private static HashSet<List<PaymentInfo>> getINQueryGroup(List<PaymentInfo> paymentInfos, int groupSize) {
        HashSet<List<PaymentInfo>> groupPaymentInfoSet = new HashSet<>(16);
        // 分组
        int totalSize = paymentInfos.size();
        int groupNum;
        if (totalSize % groupSize == 0) {
            groupNum = totalSize / groupSize;
        } else {
            groupNum = totalSize / groupSize + 1;
        }
        for (int i = 0; i < groupNum; i++) {
            int start = i * groupSize;
            int end = (i + 1) * groupSize;
            if (end > totalSize) {
                end = totalSize;
            }
            List<PaymentInfo> newGroupPaymentInfos = new ArrayList<>(16);
            for (int j = start; j < end; j++) {
                newGroupPaymentInfos.add(paymentInfos.get(j));// 样本子集
            }
            // Slices are kept in a HashSet, so later code does not visit them in list order.
            groupPaymentInfoSet.add(newGroupPaymentInfos);
        }
        return groupPaymentInfoSet;
    }

    private static List<PayControlItem> getPayControlItems() {
        /**
         * 查询目前租户配置的付款拦截信息，目前只考虑了状态为开启的
         */
        List<PayControlItem> payControlItems = new ArrayList<>(1);
        // Rules are scoped to the customer ID of the current EB context, so that context must be
        // set before either entry point is called.
        String customerID = EBContext.getContext().getCustomID();
        PayControlRepository repository = SpringContextUtil.getBean(PayControlRepository.class);
        List<PayControl> controls = repository.findAllByCustomerNoAndEnableIsTrue(customerID);
        if (CollectionUtils.isEmpty(controls)) {
            return payControlItems;
        }
        controls.stream()
                .collect(Collectors.groupingBy(PayControl::getStrategy))
                .entrySet()
                .forEach(entry -> {
                    PayControlItem item = new PayControlItem();
                    // The stored strategy string must match an enum constant name exactly, or
                    // valueOf throws IllegalArgumentException.
                    item.setStrategy(PayControlStrategyEnum.valueOf(entry.getKey()));
                    List<String> baseLine = new ArrayList<>(1);
                    // All enabled records that share a strategy become one item, whose values list
                    // holds each record's value.
                    entry.getValue().forEach(pc -> baseLine.add(pc.getValue()));
                    item.setValues(baseLine);
                    payControlItems.add(item);
                });
        return payControlItems;
    }
}
