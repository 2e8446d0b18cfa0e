/*
 * The simulated bank EBG_SIM: remits a bank batch of overseas payments, sent to the bank as text (see
 * SimRemitBooks); their states are queried as any payment's (SimQueryPayImpl).
 */
package kd.ebg.aqap.banks.sim;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public class SimOverseaPayImpl extends SimPayImpl {

    @Override
    public ConnectionFactory getConnectionFactory() {
        return new ConnectionFactory(SimRemitBooks::answer);
    }

    @Override
    protected String pack(BankPayRequest request) {
        StringBuilder message = new StringBuilder("REMIT");
        for (PaymentInfo info : request.getPaymentInfos()) {
            message.append('\n').append(String.join("|", info.getBankDetailSeqID(), info.getAccNo(), info.getCurrency(),
                    info.getIncomeAccNo(), text(info.getIncomeSwiftCode()), text(info.getProxyBankSwiftCode()),
                    text(info.getIncomeCountry()), info.getAmount().toPlainString()));
        }
        return message.toString();
    }

    private static String text(String value) {
        return value == null ? "" : value.trim();
    }

    @Override
    public boolean match(PaymentInfo criteria) {
        return "overseaPay".equalsIgnoreCase(criteria.getSubBizType());
    }
}
