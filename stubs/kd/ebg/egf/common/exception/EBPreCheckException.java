/*
 * Stand-in for the gateway framework (kd.ebg.egf): an error of code PRECHECK_ERROR.
 */
package kd.ebg.egf.common.exception;

public class EBPreCheckException extends EBBaseException {

    public EBPreCheckException(String message) {
        super("PRECHECK_ERROR", message, null);
    }

    public EBPreCheckException(String code, String message) {
        super(code, message, null);
    }

    public EBPreCheckException(String message, Throwable cause) {
        super("PRECHECK_ERROR", message, cause);
    }
}
