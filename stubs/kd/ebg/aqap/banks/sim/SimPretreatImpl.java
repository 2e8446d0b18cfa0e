/*
 * The simulated bank EBG_SIM: routes every payment to its pay and pay-query plug-ins.
 */
package kd.ebg.aqap.banks.sim;

import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.common.model.PaymentInfo;

public class SimPretreatImpl implements IPretreat {

    @Override
    public void appendData(PaymentInfo paymentInfo) {
        paymentInfo.setImplClassName(SimPayImpl.class.getName());
        paymentInfo.setQueryImplClassName(SimQueryPayImpl.class.getName());
    }
}
