/*
 * Regex helper that treats a null input as no match instead of throwing.
 */
package kd.ebg.aqap.common.utils;

import java.util.regex.Pattern;

public class ReUtil {

    public static boolean isMatch(String regex, CharSequence content) {
        // Pattern.matches needs the whole content to match, not just a substring.
        return content != null && Pattern.matches(regex, content);
    }
}
