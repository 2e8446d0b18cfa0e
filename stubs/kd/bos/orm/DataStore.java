/*
 * Stand-in for the host platform (kd.bos): the one in-memory store behind every entity, rows keyed by "id".
 */
package kd.bos.orm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.id.ID;
import kd.bos.orm.query.QFilter;

public class DataStore {

    private static final Map<String, Map<Object, DynamicObject>> ENTITIES = new ConcurrentHashMap<>();

    /**
     * The entity whose saves fail, as when the database refuses them (set by tests); null: none.
     */
    public static volatile String failingEntity;

    private static Map<Object, DynamicObject> table(String entityName) {
        return ENTITIES.computeIfAbsent(entityName, name -> new LinkedHashMap<>());
    }

    public static List<DynamicObject> select(String entityName, QFilter[] filters) {
        List<DynamicObject> rows = new ArrayList<>();
        Map<Object, DynamicObject> table = table(entityName);
        synchronized (table) {
            for (DynamicObject row : table.values()) {
                if (QFilter.testAll(filters, row)) {
                    rows.add(row.copy());
                }
            }
        }
        return rows;
    }

    public static void save(DynamicObject row) {
        if (row.getEntityName().equals(failingEntity)) {
            throw new IllegalStateException("the store refused a row of " + failingEntity);
        }
        if (row.get("id") == null || "0".equals(row.getString("id"))) {
            row.set("id", ID.genLongId());
        }
        Map<Object, DynamicObject> table = table(row.getEntityName());
        synchronized (table) {
            DynamicObject old = table.put(row.get("id"), row.copy());
            TX.record(table, row.get("id"), old);
        }
    }

    public static int delete(String entityName, QFilter[] filters) {
        int count = 0;
        Map<Object, DynamicObject> table = table(entityName);
        synchronized (table) {
            for (DynamicObject row : new ArrayList<>(table.values())) {
                if (QFilter.testAll(filters, row)) {
                    table.remove(row.get("id"));
                    TX.record(table, row.get("id"), row);
                    count++;
                }
            }
        }
        return count;
    }
}
