/*
 * Stand-in for the host platform (kd.bos): deletes rows from the in-memory store.
 */
package kd.bos.servicehelper.operation;

import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;

public class DeleteServiceHelper {

    public static int delete(String entityName, QFilter[] filters) {
        return DataStore.delete(entityName, filters);
    }
}
