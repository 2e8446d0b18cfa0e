/*
 * Stand-in for the gateway framework (kd.ebg.egf): the configured keywords of a bank's name, comma separated in
 * the bank parameter "bank_keywords" (aqap_object_properties, object_name BANK_BUSINESS).
 */
package kd.ebg.egf.common.framework.service.keywords;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class BankKeyWordsService {

    private static final BankKeyWordsService INSTANCE = new BankKeyWordsService();

    public static BankKeyWordsService getInstance() {
        return INSTANCE;
    }

    public List<String> getKeyWords(String bankVersionID) {
        DynamicObject property = QueryServiceHelper.queryOne("aqap_object_properties", "attr_value",
                QFilter.of("attr_key=? and object_id=? and object_name=?", "bank_keywords", bankVersionID,
                        "BANK_BUSINESS").toArray());
        return property == null ? new ArrayList<>() : Arrays.asList(property.getString("attr_value").split(","));
    }
}
