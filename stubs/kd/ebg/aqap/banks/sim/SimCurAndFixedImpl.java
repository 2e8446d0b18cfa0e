/*
 * The simulated bank EBG_SIM: sends a batch of deposit operations to the bank as text (see SimCafBooks).
 */
package kd.ebg.aqap.banks.sim;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.ebg.aqap.business.currentandfixed.atomic.ICurAndFixed;
import kd.ebg.aqap.business.currentandfixed.bank.BankCurAndFixedRequest;
import kd.ebg.aqap.business.currentandfixed.util.CAFUtil;
import kd.ebg.aqap.common.entity.biz.status.CurAndFixedState;
import kd.ebg.aqap.common.model.CurAndFixedInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.impl.AbstractBankXmlImpl;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;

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
        String answer;
        try {
            EBContext.getContext().setProcessFlag(PROCESS_CONNECTION);
            IConnection connection = impl.getConnection(impl.getConnectionFactory());
            EBContext.getContext().setProcessFlag(PROCESS_CONNECTED);
            try (OutputStream out = impl.getOutputStream(connection)) {
                impl.send(out, message);
                try (InputStream in = impl.getInputStream(connection)) {
                    answer = impl.recv(in);
                }
            }
        } catch (Throwable e) {
            EBContext.getContext().setExceptionMsg(e);
            throw EBExceiptionUtil.serviceException("定活互转出现异常", e);
        }
        EBContext.getContext().setProcessFlag(PROCESS_PARSE);
        String[] lines = answer.split("\n");
        if (!"OK".equals(lines[0])) {
            throw EBExceiptionUtil.serviceException(lines[0]);
        }
        Map<String, String[]> states = new HashMap<>(16);
        for (int i = 1; i < lines.length; i++) {
            String[] fields = lines[i].split("\\|", -1);
            states.put(fields[0], fields);
        }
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
