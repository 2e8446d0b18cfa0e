/*
 * Short-lived lock on a batch ID held in the shared cache, so that a batch already being sent is
 * not sent a second time.
 */
package kd.ebg.aqap.business.currentandfixed.cache;

import java.util.concurrent.TimeUnit;

import kd.ebg.egf.common.cache.CosmicCache;

public class CacheCafStorage {

    /**
     * Keeps these keys apart from other cache entries; checkRepeat and release must be given the
     * same raw key.
     */
    private static final String ebPrefix = "eb_caf_";

    private static final String CHECKED = "checked";

    /**
     * 这个key是否正在处理: 是则返回true, 否则占用这个key(10分钟, 处理结束时释放)并返回false
     */
    public static boolean checkRepeat(String key) {
        return CosmicCache.putIfAbsentWithExpire(ebPrefix + key, CHECKED, 10, TimeUnit.MINUTES) != null;
    }

    /**
     * 释放这个key
     */
    public static void release(String key) {
        CosmicCache.delete(ebPrefix + key);
    }
}
