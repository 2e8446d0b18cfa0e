/*
 * Reads object settings from aqap_object_properties. isOpenPayForSalary looks up the
 * pay_for_salary key for a bank version under object name BANK_BUSINESS.
 */
package kd.ebg.aqap.common.framework.services;

import org.springframework.stereotype.Component;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 对象参数(aqap_object_properties)的读写
 */
@Component
public class ObjectPropertyOpService {

    /**
     * 银行是否开通代发工资, "true" 为开通
     */
    public String isOpenPayForSalary(String bankVersionID) {
        DynamicObject property = QueryServiceHelper.queryOne("aqap_object_properties", "attr_value",
                QFilter.of("attr_key=? and object_id=? and object_name=?", "pay_for_salary", bankVersionID, "BANK_BUSINESS").toArray());
        // When no row exists the result is "false". Otherwise the stored text is returned as-is,
        // without being normalized.
        return property == null ? "false" : property.getString("attr_value");
    }
}
