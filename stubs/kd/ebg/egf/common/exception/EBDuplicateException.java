/*
 * Stand-in for the gateway framework (kd.ebg.egf): a request already handled (code DUPLICATE_ERROR).
 */
package kd.ebg.egf.common.exception;

public class EBDuplicateException extends EBBaseException {

    public EBDuplicateException(String message) {
        super("DUPLICATE_ERROR", message, null);
    }

    public EBDuplicateException(String message, Throwable cause) {
        super("DUPLICATE_ERROR", message, cause);
    }
}
