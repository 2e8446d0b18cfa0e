/*
 * Stand-in for the host platform (kd.bos): collection helpers.
 */
package kd.bos.util;

import java.util.Collection;

public class CollectionUtils {

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
