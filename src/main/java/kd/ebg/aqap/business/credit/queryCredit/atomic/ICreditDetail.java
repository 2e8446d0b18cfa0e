/*
 * Bank service contract for credit detail queries: detail() is the entry point and runs the query
 * through doBiz on the calling thread.
 */
package kd.ebg.aqap.business.credit.queryCredit.atomic;

import kd.ebg.aqap.business.credit.queryCredit.bank.BankQueryCreditDetailRequest;
import kd.ebg.aqap.business.credit.queryCredit.bank.BankQueryCreditDetailResponse;
import kd.ebg.aqap.common.entity.biz.credit.QueryCreditRequest;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.bank.api.IBankServiceDesc;

public interface ICreditDetail extends IBankService<BankQueryCreditDetailRequest,
        BankQueryCreditDetailResponse, QueryCreditRequest>, IBankServiceDesc {

    default BankQueryCreditDetailResponse detail(BankQueryCreditDetailRequest request) {
        //如果另起线程提交，需要在这里注册EBContext
        //然后在当前的线程在业务节点组装好信息，封装到子线程中去
        return doBiz(request);
    }

    /**
     * Reports the query as synchronous by default, which matches detail() running doBiz directly.
     */
    default boolean async() {
        return false;
    }
}
