/*
 * Stand-in for the gateway framework (kd.ebg.egf): builds the gateway's exceptions.
 */
package kd.ebg.egf.common.exception;

public class EBExceiptionUtil {

    public static EBServiceException serviceException(String message) {
        return new EBServiceException(message);
    }

    public static EBPreCheckException preCheckException(String message) {
        return new EBPreCheckException(message);
    }

    public static EBPreCheckException preCheckException(String message, Throwable cause) {
        return new EBPreCheckException(message, cause);
    }

    public static EBPreCheckException preCheckException(String code, String message) {
        return new EBPreCheckException(code, message);
    }

    public static EBDuplicateException duplicateException(String message) {
        return new EBDuplicateException(message);
    }

    public static EBDuplicateException duplicateException(String message, Throwable cause) {
        return new EBDuplicateException(message, cause);
    }

    public static EBBaseException dbSaveException(String message, Throwable cause) {
        return new EBBaseException("DB_SAVE_ERROR", message, cause);
    }

    public static EBServiceException serviceException(Throwable cause) {
        return new EBServiceException(cause.getMessage(), cause);
    }

    public static EBServiceException serviceException(String message, Throwable cause) {
        return new EBServiceException(message + (cause.getMessage() == null ? "" : ": " + cause.getMessage()), cause);
    }

    public static String stackTraceString(StackTraceElement[] elements) {
        StringBuilder text = new StringBuilder();
        for (StackTraceElement element : elements) {
            text.append("\tat ").append(element).append('\n');
        }
        return text.toString();
    }
}
