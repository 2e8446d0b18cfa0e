/*
 * Stand-in for the gateway framework (kd.ebg.egf): one business of a bank plug-in.
 */
package kd.ebg.egf.common.framework.bank.api;

public interface IBankService<REQ, RESP, M> {

    RESP doBiz(REQ request);

    /**
     * Whether this implementation serves the given request.
     */
    boolean match(M criteria);
}
