/*
 * Stand-in for the host platform (kd.bos): saves rows into the in-memory store.
 */
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;

public class SaveServiceHelper {

    public static Object[] save(DynamicObject[] rows) {
        for (DynamicObject row : rows) {
            DataStore.save(row);
        }
        return rows;
    }

    public static Object[] save(String dataEntityType, DynamicObject[] rows) {
        return save(rows);
    }
}
