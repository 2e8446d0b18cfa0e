/*
 * The simulated bank EBG_SIM: pays a link payment in one step at the bank (see SimLinkPayBooks).
 */
package kd.ebg.aqap.banks.sim;

import kd.ebg.aqap.business.payment.atomic.INativeLinkPayable;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public class SimNativeLinkPayImpl extends SimPayImpl implements INativeLinkPayable {

    @Override
    public ConnectionFactory getConnectionFactory() {
        return new ConnectionFactory(SimLinkPayBooks.getInstance()::answer);
    }

    @Override
    protected String suffix(PaymentInfo info) {
        return "|" + info.getThirdAccNo();
    }

    @Override
    public boolean match(PaymentInfo criteria) {
        return "pay_for_linkpay".equalsIgnoreCase(criteria.getSubBizType());
    }
}
