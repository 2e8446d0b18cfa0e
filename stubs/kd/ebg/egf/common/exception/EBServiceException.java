/*
 * Stand-in for the gateway framework (kd.ebg.egf): an error of code SERVICE_ERROR.
 */
package kd.ebg.egf.common.exception;

public class EBServiceException extends EBBaseException {

    public EBServiceException(String message) {
        super("SERVICE_ERROR", message, null);
    }

    public EBServiceException(String message, Throwable cause) {
        super("SERVICE_ERROR", message, cause);
    }

    public String getErrorCode() {
        return getCode();
    }
}
