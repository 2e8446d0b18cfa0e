/*
 * Converts between open-credit requests and message text: pack returns text built from a request
 * and content, and parse reads content back into detail records.
 */
package kd.ebg.aqap.business.credit.openCredit.atomic;

import java.util.List;

import kd.ebg.aqap.business.credit.openCredit.bank.BankOpenCreditDetailRequest;
import kd.ebg.aqap.common.model.OpenCreditDetail;

public interface IOpenCreditTransfer {
    public String pack(BankOpenCreditDetailRequest request, String content);

    public List<OpenCreditDetail> parse(BankOpenCreditDetailRequest request, String content);
}
