/*
 * The simulated bank EBG_SIM: lists an account's letters of credit, by number, applicant's number and open date.
 */
package kd.ebg.aqap.banks.sim;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kd.ebg.aqap.business.credit.queryCredit.atomic.AbstractCreditQueryImpl;
import kd.ebg.aqap.business.credit.queryCredit.bank.BankQueryCreditDetailRequest;
import kd.ebg.aqap.common.entity.biz.credit.Credit;
import kd.ebg.aqap.common.entity.biz.credit.QueryCreditRequest;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public class SimCreditQueryImpl extends AbstractCreditQueryImpl {

    @Override
    public ConnectionFactory getConnectionFactory() {
        return new ConnectionFactory(SimCreditBooks.getInstance()::answer);
    }

    @Override
    public boolean match(QueryCreditRequest request) {
        return true;
    }

    @Override
    public String pack(BankQueryCreditDetailRequest request, Object object) {
        return String.join("|", "LIST", request.getHeader().getAcnt().getAccNo(),
                Objects.toString(request.getCreditNo(), ""), Objects.toString(request.getApplicantCreditNum(), ""),
                Objects.toString(request.getStartDate(), ""), Objects.toString(request.getEndDate(), ""));
    }

    @Override
    public List<Credit> parse(BankQueryCreditDetailRequest request, String responseStr) {
        List<Credit> credits = new ArrayList<>();
        for (String[] fields : SimText.answerLines(responseStr).values()) {
            Credit credit = new Credit();
            credit.setCreditNo(fields[0]);
            credit.setApplicantCreditNum(fields[1]);
            credit.setCurrency(fields[2]);
            credit.setAmount(new BigDecimal(fields[3]));
            credit.setCreditStatus(fields[4]);
            credit.setOpenDate(LocalDate.parse(fields[5]));
            credits.add(credit);
        }
        return credits;
    }
}
