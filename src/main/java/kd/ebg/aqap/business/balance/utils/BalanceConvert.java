/*
 * Converts between the business and bank forms of a balance query. The request side builds the
 * bank header wholly from the thread's EBContext plus the request header's sub-type and currency,
 * so it must run with that context set. The response side walks every BalanceInfo in order, builds
 * one business Balance per entry, then wraps the list in a response body.
 */
package kd.ebg.aqap.business.balance.utils;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.entity.biz.balance.Balance;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceRequest;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceRequestBody;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceResponse;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceResponseBody;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.utils.string.StringUtils;

public class BalanceConvert {

    /**
     * Shared formatter for the balance time; DateTimeFormatter is immutable, so one static
     * instance can serve all threads.
     */
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * 业务请求转为银行余额请求: 币别转为银行币别, 日期为 yyyy-MM-dd
     */
    public static BankBalanceRequest convert(BatchBalanceRequest request) {
        EBContext context = EBContext.getContext();
        BankHeader header = new BankHeader();
        header.setAcnt(context.getBankAcnt());
        header.setBankVersionID(context.getBankVersionID());
        header.setBankLoginID(context.getBankLoginID());
        header.setCustomerID(context.getCustomID());
        header.setBizType(context.getBizName());
        header.setSubBizType(request.getHeader().getSubBizType());
        // The ISO currency from the request is mapped to the bank's code, and the mapping call
        // also receives the bank version and customer ID taken from context.
        header.setBankCurrency(CurrencyUtils.convert2Bank(request.getHeader().getCurrency(),
                context.getBankVersionID(), context.getCustomID()));

        BatchBalanceRequestBody body = request.getBody();
        BankBalanceRequest bankBalanceRequest = new BankBalanceRequest();
        bankBalanceRequest.setHeader(header);
        // Empty or null dates are skipped and stay null; a non-empty value must be yyyy-MM-dd, or
        // LocalDate.parse throws DateTimeParseException, which is not caught here.
        if (StringUtils.isNotEmpty(body.getStartDate())) {
            bankBalanceRequest.setStartDate(LocalDate.parse(body.getStartDate()));
        }
        if (StringUtils.isNotEmpty(body.getEndDate())) {
            bankBalanceRequest.setEndDate(LocalDate.parse(body.getEndDate()));
        }
        return bankBalanceRequest;
    }

    /**
     * 银行余额结果转为业务响应: 银行币别转为ISO币别, 余额时间为 yyyy-MM-dd HH:mm:ss
     */
    public static BatchBalanceResponse convert(EBBankBalanceResponse bankResponse) {
        // Starting capacity only; the list grows past 16 entries as needed.
        List<Balance> balances = new ArrayList<>(16);
        for (BalanceInfo info : bankResponse.getBalances()) {
            Balance balance = new Balance();
            balance.setAccNo(info.getBankAcnt().getAccNo());
            balance.setAccName(info.getBankAcnt().getAccName());
            // An empty bank currency falls back to the account's own currency, used without
            // conversion; otherwise the bank code is converted to ISO.
            balance.setCurrency(StringUtils.isEmpty(info.getBankCurrency()) ? info.getBankAcnt().getCurrency()
                    : CurrencyUtils.convert2Iso(info.getBankCurrency()));
            balance.setBalance(info.getBalance());
            balance.setAvailableBalance(info.getAvailableBalance());
            // A null time leaves the field unset instead of failing in format; a set time such as
            // 9:05:07 becomes the date followed by 09:05:07.
            if (info.getBalanceDateTime() != null) {
                balance.setBalanceDateTime(info.getBalanceDateTime().format(DATE_TIME));
            }
            balance.setError(info.getError());
            balances.add(balance);
        }
        BatchBalanceResponseBody body = new BatchBalanceResponseBody();
        body.setBalances(balances);
        BatchBalanceResponse response = new BatchBalanceResponse();
        response.setBody(body);
        return response;
    }
}
