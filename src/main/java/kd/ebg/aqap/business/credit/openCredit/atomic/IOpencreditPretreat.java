/*
 * Bank service for the open-credit business that completes extra implementation data on one detail
 * at a time; implementations write that logic in completeBusiImplInfo.
 */
package kd.ebg.aqap.business.credit.openCredit.atomic;

import kd.ebg.aqap.business.credit.openCredit.bank.BankOpenCreditDetailRequest;
import kd.ebg.aqap.business.credit.openCredit.bank.BankOpenCreditDetailResponse;
import kd.ebg.aqap.common.model.OpenCreditDetail;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.bank.api.IBankServiceDesc;

public interface IOpencreditPretreat  extends IBankService<BankOpenCreditDetailRequest, BankOpenCreditDetailResponse, OpenCreditDetail>, IBankServiceDesc {
    void completeBusiImplInfo(OpenCreditDetail openCreditDetail);

    /**
     * Only delegates to completeBusiImplInfo and returns nothing, so any effect must land on the
     * passed detail object.
     */
    default void appendData( OpenCreditDetail openCreditDetail) {
        this.completeBusiImplInfo( openCreditDetail);
    }
}
