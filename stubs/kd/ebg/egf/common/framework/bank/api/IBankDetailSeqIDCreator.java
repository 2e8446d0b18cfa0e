/*
 * Stand-in for the gateway framework (kd.ebg.egf): a bank's own form of detail sequence numbers.
 */
package kd.ebg.egf.common.framework.bank.api;

public interface IBankDetailSeqIDCreator {

    String getBankDetailSeqID();
}
