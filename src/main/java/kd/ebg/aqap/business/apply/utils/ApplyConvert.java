/*
 * Builds the bank-side agreement request from either a sign or a cancel business request. Both
 * public overloads take the account number from their body and share one private builder, which
 * gets its header from bankHeader. bankHeader reads the current thread's EBContext, so it must run
 * after that context is set; QueryApplyConvert reuses it with its own business type.
 */
package kd.ebg.aqap.business.apply.utils;

import kd.ebg.aqap.business.apply.bank.BankApplyRequest;
import kd.ebg.aqap.common.entity.biz.apply.ApplyRequest;
import kd.ebg.aqap.common.entity.biz.apply.CancelApplyRequest;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.entity.base.EBRequest;
import kd.ebg.egf.common.framework.bank.info.BankHeader;

/**
 * 银企开通请求转为银行请求, 银行版本与前置机取自当前上下文
 */
public class ApplyConvert {

    public static BankApplyRequest convert(ApplyRequest request) {
        return convert(request, request.getBody().getAccNo());
    }

    public static BankApplyRequest convert(CancelApplyRequest request) {
        return convert(request, request.getBody().getAccNo());
    }

    private static BankApplyRequest convert(EBRequest request, String accNo) {
        BankApplyRequest bankRequest = new BankApplyRequest();
        bankRequest.setHeader(bankHeader(request, "apply"));
        bankRequest.setAccNo(accNo);
        return bankRequest;
    }

    /**
     * The customer ID comes from the incoming request header, while bank version and front-end
     * login come from the context.
     */
    static BankHeader bankHeader(EBRequest request, String bizType) {
        EBContext context = EBContext.getContext();
        BankHeader header = new BankHeader();
        header.setCustomerID(request.getHeader().getCustomId());
        header.setBankVersionID(context.getBankVersionID());
        header.setBankLoginID(context.getBankLoginID());
        header.setBizType(bizType);
        return header;
    }
}
