/*
 * Stand-in for the gateway framework (kd.ebg.egf): the bank login could not be used for the call (code LOGIN_ACCESS_ERROR).
 */
package kd.ebg.egf.common.exception;

public class EBLoginAccessException extends EBBaseException {

    public EBLoginAccessException(String message) {
        super("LOGIN_ACCESS_ERROR", message, null);
    }
}
