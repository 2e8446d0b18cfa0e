/*
 * Stand-in for the host platform (kd.bos): creates rows of the in-memory store.
 */
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    public static DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(entityName);
    }

    public static DynamicObject[] load(String entityName, String selectFields, QFilter[] filters) {
        // selectFields is ignored: every property returns, not only the platform's listed fields.
        return DataStore.select(entityName, filters).toArray(new DynamicObject[0]);
    }

    public static DynamicObject loadSingleFromCache(String entityName, String selectFields, QFilter[] filters) {
        DynamicObject[] rows = load(entityName, selectFields, filters);
        return rows.length == 0 ? null : rows[0];
    }
}
