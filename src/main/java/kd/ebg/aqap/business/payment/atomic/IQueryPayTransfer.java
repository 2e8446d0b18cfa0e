/*
 * Splits a payment query into building the outgoing message and turning the bank's raw reply into
 * a response.
 */
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;

/**
 * 付款查询报文的组装与解析
 */
public interface IQueryPayTransfer {

    String pack(BankPayRequest request);

    EBBankPayResponse parse(BankPayRequest request, String response);
}
