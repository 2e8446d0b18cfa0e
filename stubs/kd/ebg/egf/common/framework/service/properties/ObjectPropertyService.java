/*
 * Stand-in for the gateway framework (kd.ebg.egf): reads object parameters (aqap_object_properties); a row
 * without custom_id serves every tenant.
 */
package kd.ebg.egf.common.framework.service.properties;

import org.springframework.stereotype.Component;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.egf.common.model.properties.ObjectPropertiesKey;

@Component
public class ObjectPropertyService {

    /**
     * The value, or null when unset.
     */
    public String getPropertyValue(ObjectPropertiesKey key) {
        for (DynamicObject row : QueryServiceHelper.query("aqap_object_properties", "attr_value,custom_id",
                QFilter.of("attr_key=? and object_id=? and object_name=?", key.getAttrKey(), key.getObjectID(),
                        key.getObjectName()).toArray())) {
            if (row.get("custom_id") == null || row.getString("custom_id").equals(key.getCustomID())) {
                return row.getString("attr_value");
            }
        }
        return null;
    }
}
