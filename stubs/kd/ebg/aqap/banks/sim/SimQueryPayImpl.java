/*
 * The simulated bank EBG_SIM: asks the bank the state of each payment of a bank batch (see SimPayBooks).
 */
package kd.ebg.aqap.banks.sim;

import java.util.Map;

import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public class SimQueryPayImpl extends AbstractQueryPayImpl {

    @Override
    public ConnectionFactory getConnectionFactory() {
        return new ConnectionFactory(SimPayBooks.getInstance()::answer);
    }

    @Override
    public String pack(BankPayRequest request) {
        StringBuilder message = new StringBuilder("QUERYPAY");
        for (PaymentInfo info : request.getPaymentInfos()) {
            message.append('\n').append(info.getBankDetailSeqID());
        }
        return message.toString();
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String response) {
        return parseStates(request, response);
    }

    /**
     * Sets each payment's state from the bank's answer "OK" and "bankDetailSeqID|state|message" lines.
     */
    static EBBankPayResponse parseStates(BankPayRequest request, String response) {
        Map<String, String[]> states = SimText.answerLines(response);
        for (PaymentInfo info : request.getPaymentInfos()) {
            String[] state = states.get(info.getBankDetailSeqID());
            EBGBusinessUtils.setPaymentState(info, PaymentState.valueOf(state[1]), "", state[1], state[2]);
        }
        return new EBBankPayResponse(request.getHeader(), request.getPaymentInfos(), request.getBankBatchSeqID());
    }

    @Override
    public boolean match(PaymentInfo criteria) {
        return true;
    }
}
