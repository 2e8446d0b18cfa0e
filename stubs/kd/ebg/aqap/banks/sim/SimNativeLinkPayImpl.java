/*
 * The simulated bank EBG_SIM: pays a link payment in one step at the bank (see SimLinkPayBooks).
 */
package kd.ebg.aqap.banks.sim;

import kd.ebg.aqap.business.payment.atomic.INativeLinkPayable;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public class SimNativeLinkPayImpl extends SimPayImpl implements INativeLinkPayable {

    @Override
    public ConnectionFactory getConnectionFactory() {
        return new ConnectionFactory(SimLinkPayBooks.getInstance()::answer);
    }

    /**
     * The plain payment's lines, each with the parent account at its end.
     */
    @Override
    protected String pack(BankPayRequest request) {
        String[] lines = super.pack(request).split("\n");
        StringBuilder message = new StringBuilder(lines[0]);
        for (int i = 1; i < lines.length; i++) {
            message.append('\n').append(lines[i]).append('|').append(request.getPaymentInfos().get(i - 1).getThirdAccNo());
        }
        return message.toString();
    }

    @Override
    public boolean match(PaymentInfo criteria) {
        return "pay_for_linkpay".equalsIgnoreCase(criteria.getSubBizType());
    }
}
