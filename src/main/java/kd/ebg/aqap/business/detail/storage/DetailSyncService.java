/*
 * Caches same-day detail pages, their totals and the time the bank was last queried in
 * CosmicCache, each entry expiring after one day. Page and total keys combine account, date,
 * currency and the isKeyRepeat flag, and page keys also add page size and number. The timestamp
 * key uses customer ID, account and date instead. Callers check isExpire and isHavingPagingDetail
 * before querying the bank, then record the timestamp and save pages and total afterwards.
 */
package kd.ebg.aqap.business.detail.storage;

import java.util.List;
import java.util.concurrent.TimeUnit;

import com.alibaba.fastjson.JSON;

import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.cache.CosmicCache;

import org.springframework.stereotype.Component;

/**
 * 当日明细的分页缓存与查询银行的时间戳, 存于 CosmicCache, 一天后过期
 */
@Component
public class DetailSyncService {

    private static final String PAGE_KEY = "eb_detail_page_";

    private static final String TOTAL_KEY = "eb_detail_total_";

    private static final String TIMESTAMP_KEY = "eb_detail_timestamp_";

    /**
     * Tests presence only. Page size is part of the key, so a page saved with size 50 is not found
     * when asked for with size 20.
     */
    public boolean isHavingPagingDetail(String accNo, String date, String currency, Integer isKeyRepeat, int pageNum,
            int pageSize) {
        return CosmicCache.get(pageKey(accNo, date, currency, isKeyRepeat, pageSize, pageNum)) != null;
    }

    /**
     * 距上次查询银行当日明细已超过 minutes 分钟(或从未查询)
     */
    public boolean isExpire(String accNo, String date, String customID, int minutes) {
        // Example with minutes = 5: a stored value of 1,000,000 and a current time of 1,400,000
        // gives 400,000 ms, which exceeds 300,000, so the method returns true. A missing entry
        // also counts as expired.
        String timestamp = CosmicCache.get(TIMESTAMP_KEY + customID + "_" + accNo + "_" + date);
        return timestamp == null
                || System.currentTimeMillis() - Long.parseLong(timestamp) > TimeUnit.MINUTES.toMillis(minutes);
    }

    /**
     * Stores the epoch milliseconds as text, which isExpire parses back with Long.parseLong.
     */
    public void recordTodayDetailTimestamp(String accNo, String date, String customID) {
        CosmicCache.putWithExpire(TIMESTAMP_KEY + customID + "_" + accNo + "_" + date,
                String.valueOf(System.currentTimeMillis()), 1, TimeUnit.DAYS);
    }

    /**
     * Deletes only the total. Cached pages stay until their own one-day expiry.
     */
    public void removePagingTotalNum(String accNo, String date, String currency, Integer isKeyRepeat) {
        CosmicCache.delete(totalKey(accNo, date, currency, isKeyRepeat));
    }

    public void savePagingDetail(List<DetailInfo> details, String accNo, String date, String currency, int pageSize,
            Integer isKeyRepeat) {
        // Page numbers start at 1. Example: 45 details with page size 20 are stored as page 1
        // (0–19), page 2 (20–39) and page 3 (40–44). An empty list stores nothing.
        for (int from = 0, pageNum = 1; from < details.size(); from += pageSize, pageNum++) {
            List<DetailInfo> page = details.subList(from, Math.min(from + pageSize, details.size()));
            // The subList view is serialized to JSON at once, so later changes to the list do not
            // reach the cache.
            CosmicCache.putWithExpire(pageKey(accNo, date, currency, isKeyRepeat, pageSize, pageNum),
                    JSON.toJSONString(page), 1, TimeUnit.DAYS);
        }
    }

    public void savePagingTotalNum(String accNo, String date, String currency, int total, Integer isKeyRepeat) {
        CosmicCache.putWithExpire(totalKey(accNo, date, currency, isKeyRepeat), String.valueOf(total), 1, TimeUnit.DAYS);
    }

    private String pageKey(String accNo, String date, String currency, Integer isKeyRepeat, int pageSize, int pageNum) {
        return PAGE_KEY + accNo + "_" + date + "_" + currency + "_" + isKeyRepeat + "_" + pageSize + "_" + pageNum;
    }

    /**
     * Example: account 123, date 20240101, currency CNY and isKeyRepeat 1 give
     * eb_detail_total_123_20240101_CNY_1. A null flag appears as the text null.
     */
    private String totalKey(String accNo, String date, String currency, Integer isKeyRepeat) {
        return TOTAL_KEY + accNo + "_" + date + "_" + currency + "_" + isKeyRepeat;
    }
}
