/*
 * A short-lived marker in CosmicCache, stored under a fixed prefix plus a caller-supplied key.
 * checkRepeat claims a free key for 30 seconds, and release deletes it early. A claim that is
 * never released simply expires after 30 seconds.
 */
package kd.ebg.aqap.business.financing.cache;

import java.util.concurrent.TimeUnit;

import kd.ebg.egf.common.cache.CosmicCache;

public class CacheFinancingStorage {

    private static final String ebPrefix = "eb_financing_";

    private static final String CHECKED = "checked";

    /**
     * 同一请求是否正在处理: 是则返回true, 否则占用这个key(30秒)并返回false
     */
    public static boolean checkRepeat(String key) {
        return CosmicCache.putIfAbsentWithExpire(ebPrefix + key, CHECKED, 30, TimeUnit.SECONDS) != null;
    }

    /**
     * 释放这个key
     */
    public static void release(String key) {
        CosmicCache.delete(ebPrefix + key);
    }
}
