/*
 * Stand-in for the gateway framework (kd.ebg.egf): a task that a thread pool runs.
 */
package kd.ebg.egf.common.framework.task;

import java.util.concurrent.Callable;

public abstract class AbstractTask implements Callable<Object> {

    public abstract Object doBiz();

    @Override
    public Object call() {
        return doBiz();
    }
}
