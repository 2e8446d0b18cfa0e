/*
 * The simulated bank EBG_SIM: routes a letter of credit to its plug-in; the bank opens letters, it does not
 * modify them.
 */
package kd.ebg.aqap.banks.sim;

import kd.ebg.aqap.business.credit.openCredit.atomic.AbstractOpenCreditPretreatImpl;
import kd.ebg.aqap.business.credit.openCredit.bank.BankOpenCreditDetailRequest;
import kd.ebg.aqap.business.credit.openCredit.bank.BankOpenCreditDetailResponse;
import kd.ebg.aqap.common.model.OpenCreditDetail;

public class SimOpenCreditPretreatImpl extends AbstractOpenCreditPretreatImpl {

    /**
     * A pretreatment does not talk to the bank.
     */
    @Override
    public BankOpenCreditDetailResponse doBiz(BankOpenCreditDetailRequest request) {
        return null;
    }

    @Override
    protected String getDefautPackageKey(OpenCreditDetail detail) {
        return detail.getPackageKey();
    }

    @Override
    protected String getOpenCreditImplClass() {
        return SimOpenCreditImpl.class.getName();
    }

    @Override
    protected String getOpenCreditPackageKey(OpenCreditDetail openCreditDetail) {
        return "";
    }

    @Override
    protected String getModifyCreditImplClass() {
        return "";
    }

    @Override
    protected String getModifyCreditPackageKey(OpenCreditDetail openCreditDetail) {
        return "";
    }
}
