/*
 * The simulated bank EBG_SIM: opens letters of credit, a bank batch in one text request.
 */
package kd.ebg.aqap.banks.sim;

import java.util.List;
import java.util.Objects;

import kd.ebg.aqap.business.credit.openCredit.atomic.AbstractOpenCreditImpl;
import kd.ebg.aqap.business.credit.openCredit.atomic.IQueryOpenCredit;
import kd.ebg.aqap.business.credit.openCredit.bank.BankOpenCreditDetailRequest;
import kd.ebg.aqap.common.model.OpenCreditDetail;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public class SimOpenCreditImpl extends AbstractOpenCreditImpl {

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
    public Class<? extends IQueryOpenCredit> defaultQueryClass() {
        return SimQueryOpenCreditImpl.class;
    }

    @Override
    public String pack(BankOpenCreditDetailRequest request, String content) {
        StringBuilder text = new StringBuilder("OPEN|" + request.getHeader().getAcnt().getAccNo());
        for (OpenCreditDetail detail : request.getDetails()) {
            text.append('\n').append(String.join("|", detail.getBankDetailSeqId(),
                    Objects.toString(detail.getApplicantCreditNum(), ""), detail.getCurrency(),
                    detail.getAmount().toPlainString()));
        }
        return text.toString();
    }

    @Override
    public List<OpenCreditDetail> parse(BankOpenCreditDetailRequest request, String content) {
        return SimCreditBooks.parse(request.getDetails(), content);
    }
}
