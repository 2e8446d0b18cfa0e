/*
 * Turns a status-query business request into its bank form, reusing ApplyConvert.bankHeader with
 * business type queryApply and copying account and voucher from the body; it needs the same thread
 * context as that method.
 */
package kd.ebg.aqap.business.apply.utils;

import kd.ebg.aqap.business.apply.bank.BankQueryApplyRequest;
import kd.ebg.aqap.common.entity.biz.apply.QueryApplyRequest;

/**
 * 协议状态查询请求转为银行请求
 */
public class QueryApplyConvert {

    public static BankQueryApplyRequest convert(QueryApplyRequest request) {
        BankQueryApplyRequest bankRequest = new BankQueryApplyRequest();
        bankRequest.setHeader(ApplyConvert.bankHeader(request, "queryApply"));
        bankRequest.setAccNo(request.getBody().getAccNo());
        bankRequest.setThirdVoucher(request.getBody().getThirdVoucher());
        return bankRequest;
    }
}
