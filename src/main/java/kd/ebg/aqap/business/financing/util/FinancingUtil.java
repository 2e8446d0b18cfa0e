/*
 * Hands a prepared BankFinancingRequest to a thread pool chosen by the current context's customer
 * ID and bank login ID: a BankFinancingTask for submission or a BankQueryFinancingTask for a state
 * query. The calling thread's context is captured and passed into the task so the task can use it
 * on the pool thread. Both methods return right after submitting, and the infos argument is not
 * read.
 */
package kd.ebg.aqap.business.financing.util;

import java.util.List;

import kd.ebg.aqap.business.financing.bank.BankFinancingRequest;
import kd.ebg.aqap.business.payment.pool.EBThreadPools;
import kd.ebg.aqap.business.payment.task.BankFinancingTask;
import kd.ebg.aqap.business.payment.task.BankQueryFinancingTask;
import kd.ebg.aqap.common.model.financing.FinancingInfo;
import kd.ebg.egf.common.context.EBContext;

/**
 * 在理财线程池中异步提交银行或查询银行, 用当前上下文
 */
public class FinancingUtil {

    public static void async(List<FinancingInfo> infos, BankFinancingRequest request) {
        EBContext context = EBContext.getContext();
        EBThreadPools.getFinancingThreadPool(context.getCustomID(), context.getBankLoginID())
                .submit(new BankFinancingTask(request, context));
    }

    public static void asyncQuery(List<FinancingInfo> infos, BankFinancingRequest request) {
        EBContext context = EBContext.getContext();
        EBThreadPools.getQueryFinancingThreadPool(context.getCustomID(), context.getBankLoginID())
                .submit(new BankQueryFinancingTask(request, context));
    }
}
