/*
 * Reconciles the currency of bank detail records with the ISO currency sent in the request,
 * depending on a business property switch.
 */
package kd.ebg.aqap.business.detail.utils;

import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.aqap.common.framework.properties.BusinessPropertyConfig;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.LocalDateUtil;

/**
 * 明细币别过滤逻辑.
 */
public class DetailCurrencyFilterUtils {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(DetailCurrencyFilterUtils.class);

    public static List<DetailInfo> filterCurrency(List<DetailInfo> detailInfoList, String isoCurrency) {
        boolean isOpenFilter = BusinessPropertyConfig.isOpenCurrencyFilter();
        if (isOpenFilter) {
            // With the filter on, a new list is returned that holds only matching records;
            // requesting USD against records in CNY and USD keeps only the USD one, and records
            // with a null currency are dropped.
            return detailInfoList.stream().filter(detailInfo -> isoCurrency.equals(detailInfo.getCurrency())).collect(Collectors.toList());
        } else {
            //如果未开启币别过滤，那么还是校验币别是否正确。若不正确，修改为上送的币别
            for (DetailInfo detailInfo : detailInfoList) {
                // With the filter off, mismatching records are overwritten in place and the same
                // list instance is returned.
                if (!isoCurrency.equals(detailInfo.getCurrency())) {
                    logger.info("此账号在日期{}的响应币别{}与上送币别{}不一致，银行流水号为{}，但是由于关闭了过滤开关，所以本次不过滤记录，将币别修改为上送币别，正常返回",
                            LocalDateUtil.formatDate(detailInfo.getTransDate(), "yyyy-MM-dd"),
                            detailInfo.getCurrency(), isoCurrency, detailInfo.getBankDetailNo());
                    detailInfo.setCurrency(isoCurrency);
                }
            }
        }
        return detailInfoList;
    }
}
