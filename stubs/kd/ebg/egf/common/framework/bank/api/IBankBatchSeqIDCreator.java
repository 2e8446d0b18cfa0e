/*
 * Stand-in for the gateway framework (kd.ebg.egf): a bank plug-in's own bank batch numbers.
 */
package kd.ebg.egf.common.framework.bank.api;

public interface IBankBatchSeqIDCreator {

    String getBankBatchSeqID();
}
