/*
 * Stand-in for the host platform (kd.bos): transactions over the in-memory store; a rolled back one undoes its writes.
 */
package kd.bos.db.tx;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class TX {

    private static final ThreadLocal<Deque<TXHandle>> HANDLES = ThreadLocal.withInitial(ArrayDeque::new);

    public static TXHandle requiresNew() {
        TXHandle handle = new TXHandle();
        HANDLES.get().push(handle);
        return handle;
    }

    static void end(TXHandle handle) {
        HANDLES.get().remove(handle);
    }

    /**
     * Keeps the row a write replaced (null: there was none), so that a rollback can put it back.
     */
    public static void record(Map<Object, DynamicObject> table, Object id, DynamicObject old) {
        TXHandle handle = HANDLES.get().peek();
        if (handle != null) {
            handle.record(table, id, old);
        }
    }
}
