/*
 * Stand-in for the gateway framework (kd.ebg.egf): the base of a bank plug-in's answer.
 */
package kd.ebg.egf.common.framework.bank.info;

public class EBBankResponse {
}
