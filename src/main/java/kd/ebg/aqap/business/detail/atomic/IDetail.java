/*
 * Contract for a bank plugin's same-day detail query. detail just forwards the request to
 * IBankService's doBiz, whose implementation the plugin supplies.
 */
package kd.ebg.aqap.business.detail.atomic;

import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * 当日明细查询
 */
public interface IDetail extends IBankService<BankDetailRequest, EBBankDetailResponse, BankDetailRequest> {

    default EBBankDetailResponse detail(BankDetailRequest request) {
        return doBiz(request);
    }
}
