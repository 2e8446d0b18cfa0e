/*
 * Stand-in for the gateway framework (kd.ebg.egf): a payment already submitted to the bank (code REPAY_ERROR).
 */
package kd.ebg.egf.common.exception;

public class EBRePayException extends EBBaseException {

    public EBRePayException(String message) {
        super("REPAY_ERROR", message, null);
    }
}
