/*
 * The simulated bank EBG_SIM: pays a bank batch, sent to the bank as text (see SimPayBooks).
 */
package kd.ebg.aqap.banks.sim;


import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.impl.AbstractBankXmlImpl;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public class SimPayImpl extends AbstractBankXmlImpl implements IPay {

    @Override
    public ConnectionFactory getConnectionFactory() {
        return new ConnectionFactory(SimPayBooks.getInstance()::answer);
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest request) {
        return SimText.exchange(this, pack(request), "付款出现异常", answer -> SimQueryPayImpl.parseStates(request, answer));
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
