/*
 * Pairs a list of link-payment details with one payment so they travel together; the setter stores
 * the given list reference, so later changes to that list show through the getter.
 */
package kd.ebg.aqap.common.model;

import java.util.List;

/**
 * 一笔联动支付明细及其第一步付款(下拨或原生联动支付), 一同入库
 */
public class LinkPayStepInfo {

    private List<LinkPaymentInfo> linkPayDetails;

    private PaymentInfo stepOnePayment;

    public List<LinkPaymentInfo> getLinkPayDetails() {
        return linkPayDetails;
    }

    public void setLinkPayDetails(List<LinkPaymentInfo> linkPayDetails) {
        this.linkPayDetails = linkPayDetails;
    }

    public PaymentInfo getStepOnePayment() {
        return stepOnePayment;
    }

    public void setStepOnePayment(PaymentInfo stepOnePayment) {
        this.stepOnePayment = stepOnePayment;
    }

}
