/*
 * The simulated bank EBG_SIM: one plug-in lists letters of credit for replies, holdings and a letter's information.
 */
package kd.ebg.aqap.banks.sim;

import kd.ebg.aqap.business.credit.queryCredit.atomic.AbstractCreditQueryPretreatImpl;
import kd.ebg.aqap.business.credit.queryCredit.bank.BankQueryCreditDetailRequest;
import kd.ebg.aqap.business.credit.queryCredit.bank.BankQueryCreditDetailResponse;
import kd.ebg.aqap.common.entity.biz.credit.QueryCreditRequest;

public class SimCreditQueryPretreatImpl extends AbstractCreditQueryPretreatImpl {

    /**
     * A pretreatment does not talk to the bank.
     */
    @Override
    public BankQueryCreditDetailResponse doBiz(BankQueryCreditDetailRequest request) {
        return null;
    }

    @Override
    public boolean match(QueryCreditRequest request) {
        return true;
    }

    @Override
    protected String getReplyClass() {
        return SimCreditQueryImpl.class.getName();
    }

    @Override
    protected String getHoldClass() {
        return SimCreditQueryImpl.class.getName();
    }

    @Override
    protected String getInfoClass() {
        return SimCreditQueryImpl.class.getName();
    }
}
