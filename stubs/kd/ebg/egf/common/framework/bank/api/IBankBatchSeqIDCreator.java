/*
 * Stand-in for the gateway framework (kd.ebg.egf): a bank's own form of batch sequence numbers.
 */
package kd.ebg.egf.common.framework.bank.api;

public interface IBankBatchSeqIDCreator {

    String getBankBatchSeqID();
}
