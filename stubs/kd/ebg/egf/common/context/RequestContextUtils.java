/*
 * Stand-in for the gateway framework (kd.ebg.egf): running parameters of the current request's context.
 */
package kd.ebg.egf.common.context;

public class RequestContextUtils {

    public static void setRunningParam(String key, String value) {
        EBContext.getContext().getRunningParams().put(key, value);
    }

    public static String getRunningParam(String key) {
        return EBContext.getContext().getRunningParams().get(key);
    }
}
