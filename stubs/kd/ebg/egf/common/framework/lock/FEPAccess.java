/*
 * Stand-in for the gateway framework (kd.ebg.egf): a held lock on one bank login's front machine.
 */
package kd.ebg.egf.common.framework.lock;

import java.util.concurrent.locks.ReentrantLock;

public class FEPAccess {

    private final ReentrantLock lock;

    FEPAccess(ReentrantLock lock) {
        this.lock = lock;
    }

    void release() {
        lock.unlock();
    }
}
