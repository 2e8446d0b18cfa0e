/*
 * Bank-side balance query shared by the current, batch and historical balance contracts: a header
 * plus an account list and an optional date range.
 */
package kd.ebg.aqap.business.balance.bank;

import java.time.LocalDate;
import java.util.List;

import kd.ebg.egf.common.framework.bank.info.BankRequest;
import kd.ebg.egf.common.model.bank.BankAcnt;

public class BankBalanceRequest extends BankRequest {

    /**
     * Accounts to query; IBatchBalance.limit states how many accounts one batch call may carry.
     */
    private List<BankAcnt> bankAcntList;

    /**
     * Both dates stay null unless the business body gives non-empty yyyy-MM-dd values.
     */
    private LocalDate startDate;

    private LocalDate endDate;

    public List<BankAcnt> getBankAcntList() {
        return bankAcntList;
    }

    public void setBankAcntList(List<BankAcnt> bankAcntList) {
        this.bankAcntList = bankAcntList;
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public void setStartDate(LocalDate startDate) {
        this.startDate = startDate;
    }

    public LocalDate getEndDate() {
        return endDate;
    }

    public void setEndDate(LocalDate endDate) {
        this.endDate = endDate;
    }
}
