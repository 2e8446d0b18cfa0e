/*
 * The simulated bank EBG_SIM: pays a bank batch, sent to the bank as text (see SimPayBooks).
 */
package kd.ebg.aqap.banks.sim;

import java.io.InputStream;
import java.io.OutputStream;

import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.impl.AbstractBankXmlImpl;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;

public class SimPayImpl extends AbstractBankXmlImpl implements IPay {

    @Override
    public ConnectionFactory getConnectionFactory() {
        return new ConnectionFactory(SimPayBooks.getInstance()::answer);
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest request) {
        String message = pack(request);
        try {
            EBContext.getContext().setProcessFlag(PROCESS_CONNECTION);
            IConnection connection = getConnection(getConnectionFactory());
            EBContext.getContext().setProcessFlag(PROCESS_CONNECTED);
            try (OutputStream out = getOutputStream(connection)) {
                send(out, message);
                try (InputStream in = getInputStream(connection)) {
                    String answer = recv(in);
                    EBContext.getContext().setProcessFlag(PROCESS_PARSE);
                    return SimQueryPayImpl.parseStates(request, answer);
                }
            }
        } catch (Throwable e) {
            EBContext.getContext().setExceptionMsg(e);
            throw EBExceiptionUtil.serviceException("付款出现异常", e);
        }
    }

    protected String pack(BankPayRequest request) {
        StringBuilder message = new StringBuilder("PAY");
        for (PaymentInfo info : request.getPaymentInfos()) {
            message.append('\n').append(String.join("|", info.getBankDetailSeqID(), info.getAccNo(), info.getCurrency(),
                    info.getIncomeAccNo(), info.getIncomeBankName(), info.getAmount().toPlainString()));
        }
        return message.toString();
    }

    @Override
    public int getBatchSize() {
        return 10;
    }

    @Override
    public Class<?> defaultQueryClass() {
        return SimQueryPayImpl.class;
    }

    @Override
    public boolean match(PaymentInfo criteria) {
        return true;
    }
}
