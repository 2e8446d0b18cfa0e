/*
 * Stand-in for the gateway framework (kd.ebg.egf): a bank plug-in's own bank detail numbers.
 */
package kd.ebg.egf.common.framework.bank.api;

public interface IBankDetailSeqIDCreator {

    String getBankDetailSeqID();
}
