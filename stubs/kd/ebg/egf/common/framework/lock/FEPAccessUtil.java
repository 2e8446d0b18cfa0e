/*
 * Stand-in for the gateway framework (kd.ebg.egf): one caller at a time on a bank login's front machine.
 */
package kd.ebg.egf.common.framework.lock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class FEPAccessUtil {

    private static final Map<String, ReentrantLock> LOCKS = new ConcurrentHashMap<>();

    public static FEPAccess access(String bankVersionID, String bankLoginID) {
        ReentrantLock lock = LOCKS.computeIfAbsent(bankVersionID + "-" + bankLoginID, key -> new ReentrantLock());
        lock.lock();
        return new FEPAccess(lock);
    }

    public static void release(FEPAccess access) {
        if (access != null) {
            access.release();
        }
    }
}
