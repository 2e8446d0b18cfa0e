/*
 * Stand-in for the gateway framework (kd.ebg.egf): a payment whose outcome at the bank is unknown (code PAY_UNKNOWN).
 */
package kd.ebg.egf.common.exception;

public class EBPayUnknownException extends EBBaseException {

    public EBPayUnknownException(String message) {
        super("PAY_UNKNOWN", message, null);
    }
}
