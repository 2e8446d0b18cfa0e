/*
 * Message conversion that bank adapters implement to turn a credit query into the bank's request
 * string and the reply into Credit records.
 */
package kd.ebg.aqap.business.credit.queryCredit.atomic;

import java.util.List;

import kd.ebg.aqap.business.credit.queryCredit.bank.BankQueryCreditDetailRequest;
import kd.ebg.aqap.common.entity.biz.credit.Credit;

public interface ICreditQueryTransfer {

    /**
     * AbstractCreditQueryImpl always passes null as the second argument.
     */
    String pack(BankQueryCreditDetailRequest request, Object object);

    /**
     * A null return tells the paged flow to stop asking for pages.
     */
    List<Credit> parse(BankQueryCreditDetailRequest request, String responseStr);

}
