/*
 * Resolves a country string to a CountryISOCode by querying bd_country, through one shared
 * instance exposed by getInstance.
 */
package kd.ebg.aqap.common.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.egf.common.framework.bank.info.CountryISOCode;

/**
 * 国家代码表(bd_country)中的国家
 */
public class ISOCountryUtils {

    private static final ISOCountryUtils INSTANCE = new ISOCountryUtils();

    public static ISOCountryUtils getInstance() {
        return INSTANCE;
    }

    /**
     * 按ISO代码、简拼或名称取国家, 表中没有时为 null
     */
    public CountryISOCode getCountryInfo(String country) {
        // The same input is compared with number, simplespell and name, so an ISO code and a name
        // can both resolve to the same country.
        DynamicObject row = QueryServiceHelper.queryOne("bd_country", "number,name",
                QFilter.of("number=? or simplespell=? or name=?", country, country, country).toArray());
        // Only the number and name columns are carried into the result.
        return row == null ? null : new CountryISOCode(row.getString("number"), row.getString("name"));
    }
}
