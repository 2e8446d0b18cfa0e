/*
 * One account's balance result: number, name and currency, balance and available balance as
 * BigDecimal, the balance time as a string, and error text.
 */
package kd.ebg.aqap.common.entity.biz.balance;

import java.math.BigDecimal;

public class Balance {

    private String accNo;

    private String accName;

    private String currency;

    /**
     * Set independently of availableBalance, and either may be null.
     */
    private BigDecimal balance;

    private BigDecimal availableBalance;

    /**
     * A string, so its format is whatever the setter is given.
     */
    private String balanceDateTime;

    /**
     * Error text for this entry alone, so each item in a batch response carries its own failure.
     */
    private String error;

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getAccName() {
        return accName;
    }

    public void setAccName(String accName) {
        this.accName = accName;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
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

    public String getBalanceDateTime() {
        return balanceDateTime;
    }

    public void setBalanceDateTime(String balanceDateTime) {
        this.balanceDateTime = balanceDateTime;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
