package kd.ebg.aqap.business.account.atomic;

import java.util.Map;

/**
 * 账号同步时由银行取地区码等信息
 */
public interface ISyncAccount {

    /**
     * @return 键 AREACODE: 城市的地区码
     */
    Map<String, String> getAreaCodeAndCnap(String city);
}
