/*
 * Looks up per-bank-version settings in aqap_bank_version by its number.
 */
package kd.ebg.aqap.common.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class BankConfigUtils {

    /**
     * 银行版本是否支持电子回单下载(aqap_bank_version.has_receipt)
     */
    public static boolean isHasReceipt(String bankVersionID) {
        DynamicObject bankVersion = QueryServiceHelper.queryOne("aqap_bank_version", "has_receipt",
                QFilter.of("number=?", bankVersionID).toArray());
        // A bank version number that is not in the table gives false rather than an error.
        return bankVersion != null && bankVersion.getBoolean("has_receipt");
    }
}
