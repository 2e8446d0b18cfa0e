/*
 * Stand-in for the gateway framework (kd.ebg.egf): a request to a bank, with its header.
 */
package kd.ebg.egf.common.framework.bank.info;

import kd.ebg.egf.common.model.bank.BankAcnt;

public class BankRequest {

    private BankHeader header;

    public BankHeader getHeader() {
        return header;
    }

    public void setHeader(BankHeader header) {
        this.header = header;
    }

    public BankAcnt getAcnt() {
        return header.getAcnt();
    }

    public String getBankCurrency() {
        return header.getBankCurrency();
    }
}
