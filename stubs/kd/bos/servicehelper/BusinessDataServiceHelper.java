/*
 * Stand-in for the host platform (kd.bos): loads and creates rows of the in-memory store.
 */
package kd.bos.servicehelper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    public static DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(entityName);
    }

    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        List<DynamicObject> rows = DataStore.select(entityName, filters);
        return rows.toArray(new DynamicObject[0]);
    }

    public static DynamicObject loadSingleFromCache(String entityName, String selectProperties, QFilter[] filters) {
        return QueryServiceHelper.queryOne(entityName, selectProperties, filters);
    }
}
