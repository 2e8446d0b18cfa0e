/*
 * Stops a query-pay batch from being processed twice at once by keeping one shared cache key per
 * batch number. The first caller to store the "checked" marker wins. Later callers count as
 * repeats until the key expires or releaseKey deletes it.
 */
package kd.ebg.aqap.business.payment.cache;

import java.util.concurrent.TimeUnit;

import kd.ebg.egf.common.cache.CosmicCache;
import kd.ebg.egf.common.utils.string.StringUtils;

public class CacheQueryPayStorage {

    private static final String ebPrefix = "eb_queryPay_";

    private static final String CHECKED = "checked";

    /**
     * 如果缓存中存在这个key那么返回true,否则返回false
     */
    public static boolean checkRepeat(String requestBatchNo) {
        String val = CosmicCache.get(ebPrefix + requestBatchNo);
        boolean isRepeat = !StringUtils.isEmpty(val) && CHECKED.equalsIgnoreCase(val);

        if (!isRepeat) {
            // putIfAbsent returns the earlier value, so a non-null result means another caller
            // stored the key after the get above. The key expires after 30 seconds.
            isRepeat = CosmicCache.putIfAbsentWithExpire(ebPrefix + requestBatchNo, CHECKED, 30, TimeUnit.SECONDS) != null;
        }
        return isRepeat;
    }

    /**
     * 如果缓存中存在这个key那么返回true,否则返回false
     * 查询任务
     */
    public static boolean checkRepeatQuery(String requestBatchNo) {
        String val = CosmicCache.get(ebPrefix + requestBatchNo);
        // This is the same check, but it compares case-sensitively and holds the key for four
        // minutes for the query task.
        boolean isRepeat = !StringUtils.isEmpty(val) && CHECKED.equals(val);

        if (!isRepeat) {
            isRepeat = CosmicCache.putIfAbsentWithExpire(ebPrefix + requestBatchNo, CHECKED, 4, TimeUnit.MINUTES) != null;
        }
        return isRepeat;
    }

    /**
     * 释放这个key
     */
    public static void releaseKey(String requestBatchNo) {
        // Deleting the key early lets the next caller pass without waiting for it to expire.
        CosmicCache.delete(ebPrefix + requestBatchNo);
    }

}
