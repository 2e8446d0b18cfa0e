/*
 * The simulated bank EBG_SIM: sends a batch of deposit operations to the bank as text (see SimCafBooks).
 */
package kd.ebg.aqap.banks.sim;

import java.util.List;
import java.util.Map;

import kd.ebg.aqap.business.currentandfixed.atomic.ICurAndFixed;
import kd.ebg.aqap.business.currentandfixed.bank.BankCurAndFixedRequest;
import kd.ebg.aqap.business.currentandfixed.util.CAFUtil;
import kd.ebg.aqap.common.entity.biz.status.CurAndFixedState;
import kd.ebg.aqap.common.model.CurAndFixedInfo;
import kd.ebg.egf.common.framework.bank.impl.AbstractBankXmlImpl;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public class SimCurAndFixedImpl extends AbstractBankXmlImpl implements ICurAndFixed {

    @Override
    public ConnectionFactory getConnectionFactory() {
        return new ConnectionFactory(SimCafBooks.getInstance()::answer);
    }

    @Override
    public List<CurAndFixedInfo> doBiz(BankCurAndFixedRequest request) {
        StringBuilder message = new StringBuilder("CAF|" + request.getHeader().getSubBizType());
        for (CurAndFixedInfo info : request.getCafInfos()) {
            message.append('\n').append(String.join("|", info.getId(), info.getAccNo(), info.getCurrency(),
                    info.getAmount() == null ? "" : info.getAmount(), info.getReqNbr() == null ? "" : info.getReqNbr(),
                    info.getDetailBizNo()));
        }
        return exchange(this, request, message.toString());
    }

    /**
     * Sends the message, and sets each operation's state, reqNbr and amount from the bank's answer "OK" and
     * "id|state|message|reqNbr|amount" lines.
     */
    static List<CurAndFixedInfo> exchange(AbstractBankXmlImpl impl, BankCurAndFixedRequest request, String message) {
        Map<String, String[]> states = SimText.answerLines(SimText.exchange(impl, message, "定活互转出现异常", answer -> answer));
        for (CurAndFixedInfo info : request.getCafInfos()) {
            String[] state = states.get(info.getId());
            CAFUtil.setCafState(info, CurAndFixedState.valueOf(state[1]), state[1], state[2]);
            if (!state[3].isEmpty()) {
                info.setReqNbr(state[3]);
            }
            if (!state[4].isEmpty()) {
                info.setAmount(state[4]);
            }
        }
        return request.getCafInfos();
    }

    @Override
    public boolean match(CurAndFixedInfo criteria) {
        return true;
    }
}
