/*
 * Contract for a bank plugin that lists financing products. queryFinancing forwards a
 * BankQueryFinancingDetailRequest to doBiz, and QueryFinancingRequest is the third IBankService
 * type argument, unlike the submit contracts, which use FinancingInfo.
 */
package kd.ebg.aqap.business.financing.atomic;

import kd.ebg.aqap.business.financing.bank.BankQueryFinancingDetailRequest;
import kd.ebg.aqap.business.financing.bank.EBBankQueryFinancingDetailResponse;
import kd.ebg.aqap.common.entity.biz.financing.query.QueryFinancingRequest;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * 银行插件: 查询理财产品列表
 */
public interface IQueryFinancing extends IBankService<BankQueryFinancingDetailRequest,
        EBBankQueryFinancingDetailResponse, QueryFinancingRequest> {

    default EBBankQueryFinancingDetailResponse queryFinancing(BankQueryFinancingDetailRequest request) {
        return doBiz(request);
    }
}
