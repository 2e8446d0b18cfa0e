/*
 * Stand-in for the host platform (kd.bos): queries on the in-memory store.
 */
package kd.bos.servicehelper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    public static DynamicObject queryOne(String entityName, String selectFields, QFilter[] filters) {
        List<DynamicObject> rows = DataStore.select(entityName, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * selectFields is ignored: rows carry every property, whereas the platform returns only the
     * selected fields.
     */
    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectCollection collection = new DynamicObjectCollection();
        collection.addAll(DataStore.select(entityName, filters));
        return collection;
    }

    public static boolean exists(String entityName, QFilter[] filters) {
        return !DataStore.select(entityName, filters).isEmpty();
    }
}
