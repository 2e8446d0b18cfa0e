/*
 * The simulated bank EBG_SIM: asks the bank the state of each deposit operation of a batch (see SimCafBooks).
 */
package kd.ebg.aqap.banks.sim;

import java.util.List;

import kd.ebg.aqap.business.currentandfixed.atomic.IQueryCurAndFixed;
import kd.ebg.aqap.business.currentandfixed.bank.BankCurAndFixedRequest;
import kd.ebg.aqap.common.model.CurAndFixedInfo;
import kd.ebg.egf.common.framework.bank.impl.AbstractBankXmlImpl;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public class SimQueryCurAndFixedImpl extends AbstractBankXmlImpl implements IQueryCurAndFixed {

    @Override
    public ConnectionFactory getConnectionFactory() {
        return new ConnectionFactory(SimCafBooks.getInstance()::answer);
    }

    @Override
    public List<CurAndFixedInfo> doBiz(BankCurAndFixedRequest request) {
        StringBuilder message = new StringBuilder("QUERYCAF");
        for (CurAndFixedInfo info : request.getCafInfos()) {
            message.append('\n').append(info.getId());
        }
        return SimCurAndFixedImpl.exchange(this, request, message.toString());
    }

    @Override
    public boolean match(CurAndFixedInfo criteria) {
        return true;
    }
}
