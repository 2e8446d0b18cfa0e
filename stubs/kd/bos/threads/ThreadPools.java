/*
 * Stand-in for the host platform (kd.bos): creates thread pools, real executors of daemon threads.
 */
package kd.bos.threads;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools {

    public static ThreadPool newFixedThreadPool(String name, int threads, String appName) {
        return newCachedThreadPool(name, threads, threads, appName);
    }

    public static ThreadPool newCachedThreadPool(String name, int coreThreads, int maxThreads, String appName) {
        AtomicInteger number = new AtomicInteger();
        ThreadFactory factory = runnable -> {
            Thread thread = new Thread(runnable, appName + "-" + name + "-" + number.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
        ThreadPoolExecutor executor = new ThreadPoolExecutor(maxThreads, maxThreads, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), factory);
        executor.allowCoreThreadTimeOut(coreThreads < maxThreads);
        return new ThreadPool(executor);
    }
}
