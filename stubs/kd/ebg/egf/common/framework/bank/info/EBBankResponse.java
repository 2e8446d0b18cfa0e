/*
 * Stand-in for the gateway framework (kd.ebg.egf): the base of a bank plug-in's answer, with the header of its request.
 */
package kd.ebg.egf.common.framework.bank.info;

public class EBBankResponse {

    private BankHeader header;

    public void setHeader(BankHeader header) {
        this.header = header;
    }
}
