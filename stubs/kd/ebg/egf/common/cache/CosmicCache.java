/*
 * Stand-in for the gateway framework (kd.ebg.egf): the shared cache, a map whose entries expire.
 */
package kd.ebg.egf.common.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class CosmicCache {

    private static final Map<String, Object[]> ENTRIES = new ConcurrentHashMap<>();

    public static String get(String key) {
        Object[] entry = ENTRIES.get(key);
        if (entry == null || (long) entry[1] < System.currentTimeMillis()) {
            ENTRIES.remove(key, entry);
            return null;
        }
        return (String) entry[0];
    }

    public static void putWithExpire(String key, String value, long ttl, TimeUnit unit) {
        ENTRIES.put(key, new Object[]{value, System.currentTimeMillis() + unit.toMillis(ttl)});
    }

    /**
     * Puts the value unless the key holds one already; answers the value held before, or null.
     */
    public static synchronized String putIfAbsentWithExpire(String key, String value, long ttl, TimeUnit unit) {
        String old = get(key);
        if (old == null) {
            putWithExpire(key, value, ttl, unit);
        }
        return old;
    }

    public static void delete(String key) {
        ENTRIES.remove(key);
    }
}
