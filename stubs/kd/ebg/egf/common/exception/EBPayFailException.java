/*
 * Stand-in for the gateway framework (kd.ebg.egf): a payment the bank refused (code PAY_FAIL).
 */
package kd.ebg.egf.common.exception;

public class EBPayFailException extends EBBaseException {

    public EBPayFailException(String message) {
        super("PAY_FAIL", message, null);
    }
}
