/*
 * Stand-in for the host platform (kd.bos): one transaction; close() after markRollback() undoes its writes.
 */
package kd.bos.db.tx;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class TXHandle implements AutoCloseable {

    private final Deque<Object[]> undo = new ArrayDeque<>();

    private boolean rollback;

    void record(Map<Object, DynamicObject> table, Object id, DynamicObject old) {
        undo.push(new Object[]{table, id, old});
    }

    public void markRollback() {
        rollback = true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void close() {
        TX.end(this);
        if (rollback) {
            for (Object[] step : undo) {
                Map<Object, DynamicObject> table = (Map<Object, DynamicObject>) step[0];
                synchronized (table) {
                    if (step[2] == null) {
                        table.remove(step[1]);
                    } else {
                        table.put(step[1], (DynamicObject) step[2]);
                    }
                }
            }
        }
        undo.clear();
    }
}
