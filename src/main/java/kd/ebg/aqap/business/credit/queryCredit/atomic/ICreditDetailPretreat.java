/*
 * Preprocessing contract for credit queries: appendData is wired to completeBusiImplInfo, so
 * implementors only need to fill in the implementation class.
 */
package kd.ebg.aqap.business.credit.queryCredit.atomic;

import kd.ebg.aqap.business.credit.queryCredit.bank.BankQueryCreditDetailRequest;
import kd.ebg.aqap.business.credit.queryCredit.bank.BankQueryCreditDetailResponse;
import kd.ebg.aqap.common.entity.biz.credit.QueryCreditRequest;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.bank.api.IBankServiceDesc;

public interface ICreditDetailPretreat extends IBankService<BankQueryCreditDetailRequest,
        BankQueryCreditDetailResponse,
        QueryCreditRequest>,
        IBankServiceDesc {

    void completeBusiImplInfo(QueryCreditRequest queryCreditRequest);

    /**
     * Any extra data appended for the request consists solely of the implementation class that
     * completeBusiImplInfo resolves.
     */
    default void appendData(QueryCreditRequest creditDetailRequest) {
        completeBusiImplInfo(creditDetailRequest);
    }
}
