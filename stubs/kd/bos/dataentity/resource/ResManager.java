/*
 * Stand-in for the host platform (kd.bos): resource texts answer the Chinese text they are given, formatted.
 */
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String key, String project, Object... args) {
        if (args == null || args.length == 0) {
            return text;
        }
        return String.format(text, args);
    }
}
