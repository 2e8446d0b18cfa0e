/*
 * Stand-in for the host platform (kd.bos): one transaction; close() after markRollback() undoes its writes.
 * A test can make the store fail at a commit: COMMIT_FAILURE set on a thread makes that thread's next close()
 * without markRollback() undo the writes and throw it.
 */
package kd.bos.db.tx;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class TXHandle implements AutoCloseable {

    public static final ThreadLocal<RuntimeException> COMMIT_FAILURE = new ThreadLocal<>();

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
        RuntimeException failure = rollback ? null : COMMIT_FAILURE.get();
        if (failure != null) {
            COMMIT_FAILURE.remove();
            rollback = true;
        }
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
        if (failure != null) {
            throw failure;
        }
    }
}
