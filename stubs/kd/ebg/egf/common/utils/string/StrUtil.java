/*
 * Stand-in for the gateway framework (kd.ebg.egf): string helpers.
 */
package kd.ebg.egf.common.utils.string;

public class StrUtil {

    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }

    public static boolean isNotBlank(CharSequence text) {
        return !isBlank(text);
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
