/*
 * Contract for a bank plugin's historical detail query. hisDetail just forwards the request to
 * IBankService's doBiz, which the plugin implements.
 */
package kd.ebg.aqap.business.detail.atomic;

import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * 历史明细查询
 */
public interface IHisDetail extends IBankService<BankDetailRequest, EBBankDetailResponse, BankDetailRequest> {

    default EBBankDetailResponse hisDetail(BankDetailRequest request) {
        return doBiz(request);
    }
}
