/*
 * Stand-in for the gateway framework (kd.ebg.egf): builds the gateway's exceptions.
 */
package kd.ebg.egf.common.exception;

public class EBExceiptionUtil {

    public static EBServiceException serviceException(String message) {
        return new EBServiceException(message);
    }

    public static EBServiceException serviceException(String message, Throwable cause) {
        return new EBServiceException(message + (cause.getMessage() == null ? "" : ": " + cause.getMessage()), cause);
    }
}
