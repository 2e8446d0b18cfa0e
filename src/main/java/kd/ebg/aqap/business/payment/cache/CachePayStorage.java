package kd.ebg.aqap.business.payment.cache;

import kd.ebg.egf.common.cache.CosmicCache;

public class CachePayStorage {

    private static final String ebPrefix = "eb_pay_";

    /**
     * 释放这个key
     */
    public static void release(String requestBatchNo) {
        CosmicCache.delete(ebPrefix + requestBatchNo);
    }
}
