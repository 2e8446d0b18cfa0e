/*
 * One account's balance result as filled by a bank plugin; BalanceConvert turns each into a
 * business Balance, converting the currency and formatting the time.
 */
package kd.ebg.aqap.business.balance.bank;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import kd.ebg.egf.common.model.bank.BankAcnt;

public class BalanceInfo {

    private BankAcnt bankAcnt;

    /**
     * Bank's own currency code; when it is empty, BalanceConvert uses the account's currency
     * without conversion.
     */
    private String bankCurrency;

    private BigDecimal balance;

    private BigDecimal availableBalance;

    /**
     * Null is allowed and leaves the business balance time unset.
     */
    private LocalDateTime balanceDateTime;

    /**
     * Per-account failure text, copied as is into the business result next to any amounts.
     */
    private String error;

    public BankAcnt getBankAcnt() {
        return bankAcnt;
    }

    public void setBankAcnt(BankAcnt bankAcnt) {
        this.bankAcnt = bankAcnt;
    }

    public String getBankCurrency() {
        return bankCurrency;
    }

    public void setBankCurrency(String bankCurrency) {
        this.bankCurrency = bankCurrency;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public BigDecimal getAvailableBalance() {
        return availableBalance;
    }

    public void setAvailableBalance(BigDecimal availableBalance) {
        this.availableBalance = availableBalance;
    }

    public LocalDateTime getBalanceDateTime() {
        return balanceDateTime;
    }

    public void setBalanceDateTime(LocalDateTime balanceDateTime) {
        this.balanceDateTime = balanceDateTime;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
