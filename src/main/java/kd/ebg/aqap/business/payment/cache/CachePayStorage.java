/*
 * Short-lived guards held in CosmicCache. A key is claimed with put-if-absent plus an expiry, and
 * a non-null previous value means the key is already held.
 */
package kd.ebg.aqap.business.payment.cache;

import java.util.concurrent.TimeUnit;

import kd.ebg.egf.common.cache.CosmicCache;

public class CachePayStorage {

    /**
     * Both kinds of key share this prefix, so release clears either a repeat key or a batch lock.
     */
    private static final String ebPrefix = "eb_pay_";

    private static final String CHECKED = "checked";

    /**
     * 同一付款请求是否正在处理: 是则返回true, 否则占用这个key(30秒)并返回false
     */
    public static boolean checkRepeat(String key) {
        return CosmicCache.putIfAbsentWithExpire(ebPrefix + key, CHECKED, 30, TimeUnit.SECONDS) != null;
    }

    /**
     * 银行批次是否正有付款或查询任务: 是则返回true, 否则加锁(10分钟, 任务结束时释放)并返回false
     */
    public static boolean checkSubmitLock(String bankBatchSeqID) {
        return CosmicCache.putIfAbsentWithExpire(ebPrefix + bankBatchSeqID, CHECKED, 10, TimeUnit.MINUTES) != null;
    }

    /**
     * 释放这个key
     */
    public static void release(String key) {
        // Deleting the key lets the next claim succeed at once; otherwise the key blocks until its
        // 30 seconds or 10 minutes run out.
        CosmicCache.delete(ebPrefix + key);
    }
}
