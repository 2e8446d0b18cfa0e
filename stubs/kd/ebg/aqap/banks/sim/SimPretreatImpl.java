/*
 * The simulated bank EBG_SIM: routes every payment to its pay and pay-query plug-ins, an overseas payment to its
 * remittance plug-in, a native link payment to its link-pay plug-in.
 */
package kd.ebg.aqap.banks.sim;

import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.common.model.PaymentInfo;

public class SimPretreatImpl implements IPretreat {

    @Override
    public void appendData(PaymentInfo paymentInfo) {
        paymentInfo.setImplClassName(("overseaPay".equalsIgnoreCase(paymentInfo.getSubBizType()) ? SimOverseaPayImpl.class
                : "pay_for_linkpay".equalsIgnoreCase(paymentInfo.getSubBizType()) ? SimNativeLinkPayImpl.class
                : SimPayImpl.class).getName());
        paymentInfo.setQueryImplClassName(SimQueryPayImpl.class.getName());
    }
}
