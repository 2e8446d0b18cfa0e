/*
 * Input checks and grouping shared by the reconciliation flows. The month check turns a missing or
 * malformed yyyyMM string into a pre-check exception. The account check splits incoming account
 * numbers into known accounts, which it returns, and unknown ones, reported as error rows and
 * removed from the caller's list. Grouping splits details by front-end login ID for the per-login
 * thread pools.
 */
package kd.ebg.aqap.business.balancereconciliation.utils;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.entity.biz.balancereconciliation.BalanceReconciliation;
import kd.ebg.aqap.common.model.BalanceReconciliationDetail;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.service.acnt.BankAcntService;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;

public class ReconciliationCommonUtil {

    public static LocalDate checkMonth(String monthStr) {
        if (StringUtils.isEmpty(monthStr)) {
            throw EBExceiptionUtil.preCheckException(ResManager.loadKDString("月份不能为空", "ReconciliationCommonUtil_0", "ebg-aqap-business", new Object[0]));
        }
        // Any parse failure, whatever its cause, becomes the same format message.
        try {
            return MonthUtil.parserMonth(monthStr);
        } catch (Exception ex) {
            throw EBExceiptionUtil.preCheckException(ResManager.loadKDString("月份格式不正确", "ReconciliationCommonUtil_1", "ebg-aqap-business", new Object[0]));
        }
    }

    /**
     * 未维护的账号给出 error 并从账号列表中移除; 均不存在时报错
     */
    public static List<BankAcnt> checkBankAcnts(List<String> accNos, List<BalanceReconciliation> balanceReconciliations, String currency, String monthStr) {
        // Mutates both inputs: accNos loses every unknown number and balanceReconciliations gains
        // one error row for each; accNos [a, b] with only b known leaves [b], adds an error row
        // for a and returns b's account.
        List<BankAcnt> bankAcnts = new ArrayList<>(1);
        // The explicit iterator lets unknown numbers be removed during the loop without a
        // ConcurrentModificationException; accNos must therefore be a list that supports removal.
        for (Iterator<String> iterator = accNos.iterator(); iterator.hasNext(); ) {
            String accNo = iterator.next();
            BankAcnt acnt = BankAcntService.getInstance().selectEnableByCustomIDAndAccNo(accNo, EBContext.getContext().getCustomID());
            if (null == acnt) {
                balanceReconciliations.add(getBalanceReconciliation(accNo, currency, monthStr, ResManager.loadKDString("当前账号未在银企云维护或已删除", "ReconciliationCommonUtil_2", "ebg-aqap-business", new Object[0])));
                iterator.remove();
            } else {
                bankAcnts.add(acnt);
            }
        }
        // Thrown only after the error rows were added, so a caller catching it still sees them in
        // its list.
        if (bankAcnts.isEmpty()) {
            throw EBExceiptionUtil.preCheckException(ResManager.loadKDString("传入的账号列表在银企云里均不存在。", "ReconciliationCommonUtil_3", "ebg-aqap-business", new Object[0]));
        }
        return bankAcnts;
    }

    public static BalanceReconciliation getBalanceReconciliation(String accNo, String currency, String monthStr, String error) {
        BalanceReconciliation balanceReconciliation = new BalanceReconciliation();
        balanceReconciliation.setAccNo(accNo);
        balanceReconciliation.setCurrency(currency);
        balanceReconciliation.setMonth(monthStr);
        balanceReconciliation.setError(error);
        return balanceReconciliation;
    }

    public static Map<String, List<BalanceReconciliationDetail>> groupByBankLoginId(List<BalanceReconciliationDetail> details) {
        Map<String, List<BalanceReconciliationDetail>> groupMap = new HashMap<>();
        for (BalanceReconciliationDetail detail : details) {
            // Every group list holds at least one detail, which the async helpers rely on when
            // reading its first element; a null login ID forms its own group.
            groupMap.computeIfAbsent(detail.getBankLoginID(), key -> new ArrayList<>(1)).add(detail);
        }
        return groupMap;
    }
}
