/*
 * The simulated bank EBG_SIM: remits a bank batch of overseas payments, sent to the bank as text (see
 * SimRemitBooks); their states are queried as any payment's (SimQueryPayImpl).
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

public class SimOverseaPayImpl extends AbstractBankXmlImpl implements IPay {

    @Override
    public ConnectionFactory getConnectionFactory() {
        return new ConnectionFactory(SimRemitBooks::answer);
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest request) {
        StringBuilder message = new StringBuilder("REMIT");
        for (PaymentInfo info : request.getPaymentInfos()) {
            message.append('\n').append(String.join("|", info.getBankDetailSeqID(), info.getAccNo(), info.getCurrency(),
                    info.getIncomeAccNo(), text(info.getIncomeSwiftCode()), text(info.getProxyBankSwiftCode()),
                    text(info.getIncomeCountry()), info.getAmount().toPlainString()));
        }
        try {
            EBContext.getContext().setProcessFlag(PROCESS_CONNECTION);
            IConnection connection = getConnection(getConnectionFactory());
            EBContext.getContext().setProcessFlag(PROCESS_CONNECTED);
            try (OutputStream out = getOutputStream(connection)) {
                send(out, message.toString());
                try (InputStream in = getInputStream(connection)) {
                    String answer = recv(in);
                    EBContext.getContext().setProcessFlag(PROCESS_PARSE);
                    return SimQueryPayImpl.parseStates(request, answer);
                }
            }
        } catch (Throwable e) {
            EBContext.getContext().setExceptionMsg(e);
            throw EBExceiptionUtil.serviceException("境外付款出现异常", e);
        }
    }

    private static String text(String value) {
        return value == null ? "" : value.trim();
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
        return "overseaPay".equalsIgnoreCase(criteria.getSubBizType());
    }
}
