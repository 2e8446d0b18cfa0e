/*
 * Singleton over the detail repository. It pages stored transaction details in memory and saves
 * incoming details under a customer id.
 */
package kd.ebg.aqap.common.framework.services;

import java.time.LocalDate;
import java.util.List;

import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.repository.DetailInfoRepository;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.data.Page;

public class DetailInfoService {

    private static final DetailInfoService INSTANCE = new DetailInfoService();

    public static DetailInfoService getInstance() {
        return INSTANCE;
    }

    /**
     * 账号某币别在日期区间内的明细, 按交易时间排序后取第 pageNum 页(从1起)
     */
    public Page<DetailInfo> selectForPage(String customID, String bankVersionID, String accNo, String currency,
            LocalDate startDate, LocalDate endDate, int pageNum, int pageSize, boolean isFromEbgPage, Object extData) {
        List<DetailInfo> details = DetailInfoRepository.getInstance()
                .findByCustomIDAndAccNoAndCurrencyAndTransDateBetweenAndIsKeyRepeat(customID, accNo, currency,
                        startDate, endDate, 0);
        // Pages are cut in memory from the full result. For example, with 23 rows and pageSize 10,
        // page 3 is rows 20 to 22, and page 4 has from and to clamped to 23, so it is empty rather
        // than an error.
        int from = Math.min((pageNum - 1) * pageSize, details.size());
        int to = Math.min(from + pageSize, details.size());
        // The page content is a subList view of the repository's list, and the total is the full
        // row count.
        return new Page<>(details.subList(from, to), details.size());
    }

    public void insertOrUpdate(List<DetailInfo> details, BankAcnt bankAcnt, String customID, LocalDate startDate,
            LocalDate endDate) {
        for (DetailInfo detail : details) {
            detail.setCustomID(customID);
            DetailInfoRepository.getInstance().save(detail);
        }
    }
}
