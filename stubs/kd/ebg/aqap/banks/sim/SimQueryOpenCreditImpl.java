/*
 * The simulated bank EBG_SIM: asks for the states of a bank batch's letters of credit.
 */
package kd.ebg.aqap.banks.sim;

import java.util.List;

import kd.ebg.aqap.business.credit.openCredit.atomic.AbstractQueryOpenCreditImpl;
import kd.ebg.aqap.business.credit.openCredit.bank.BankOpenCreditDetailRequest;
import kd.ebg.aqap.common.model.OpenCreditDetail;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public class SimQueryOpenCreditImpl extends AbstractQueryOpenCreditImpl {

    @Override
    public ConnectionFactory getConnectionFactory() {
        return new ConnectionFactory(SimCreditBooks.getInstance()::answer);
    }

    @Override
    public boolean match(OpenCreditDetail detail) {
        return true;
    }

    @Override
    public int getBatchSize() {
        return SimCreditBooks.BATCH_SIZE;
    }

    @Override
    public String pack(BankOpenCreditDetailRequest request, String content) {
        StringBuilder text = new StringBuilder("QUERY|" + request.getHeader().getAcnt().getAccNo());
        for (OpenCreditDetail detail : request.getDetails()) {
            text.append('\n').append(detail.getBankDetailSeqId());
        }
        return text.toString();
    }

    @Override
    public List<OpenCreditDetail> parse(BankOpenCreditDetailRequest request, String content) {
        return SimCreditBooks.parse(request.getDetails(), content);
    }
}
