/*
 * Stand-in for the gateway framework (kd.ebg.egf): the description of a bank plug-in's business.
 */
package kd.ebg.egf.common.framework.bank.api;

public interface IBankServiceDesc {
}
