package kd.ebg.aqap.business.util;

import kd.ebg.egf.common.framework.service.acnt.BankAcntService;
import kd.ebg.egf.common.framework.service.bank.BankLoginService;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.bank.login.BankLogin;

public class ScheduleJobPrepareCheck {
    /**
     * 账号连接是否可用
     *
     * @param bankLoginID 账号连接编号
     * @param customID    客户编号
     * @return true 可用，false 不可用
     */
    public static boolean checkBankLoginEnable(String bankLoginID, String customID) {
        BankLogin bankLogin = BankLoginService.getInstance().getByCustomIdAndLoginId(customID, bankLoginID);
        // A missing login counts as unusable. Any enable value other than "0", including null,
        // counts as enabled.
        if (bankLogin != null && !"0".equals(bankLogin.getEnable())) {
            return true;
        }
        return false;
    }

    /**
     * 账号是否可用
     *
     * @param accNo    银行账号
     * @param customID 客户编号
     * @return true 可用，false 不可用
     */
    public static boolean checkAcntEnable(String accNo, String customID) {
        // Any returned account counts as usable. Only a null result means the account is not
        // enabled or not found.
        BankAcnt acnt = BankAcntService.getInstance().selectEnableByCustomIDAndAccNo(accNo, customID);
        if (acnt == null) {
            return false;
        }
        return true;
    }
}
