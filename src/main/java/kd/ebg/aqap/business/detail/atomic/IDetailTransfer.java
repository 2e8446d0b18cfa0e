/*
 * Splits a bank exchange in two: pack renders the request as outgoing message text, and parse
 * turns the bank's raw reply into details.
 */
package kd.ebg.aqap.business.detail.atomic;

import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;

/**
 * 明细查询的报文组装与解析
 */
public interface IDetailTransfer {

    String pack(BankDetailRequest request);

    EBBankDetailResponse parse(BankDetailRequest request, String response);
}
