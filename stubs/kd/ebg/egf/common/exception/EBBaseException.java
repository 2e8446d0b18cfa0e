/*
 * Stand-in for the gateway framework (kd.ebg.egf): a gateway error with its code.
 */
package kd.ebg.egf.common.exception;

public class EBBaseException extends RuntimeException {

    private final String code;

    public EBBaseException(String code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
