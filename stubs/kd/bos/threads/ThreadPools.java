/*
 * Stand-in for the host platform (kd.bos): creates thread pools, real executors of daemon threads.
 */
package kd.bos.threads;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.context.RequestContext;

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
        // The core size is maxThreads, not coreThreads, which only turns on idle timeout when
        // smaller; the platform pool sizes its core by coreThreads.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(maxThreads, maxThreads, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), factory);
        executor.allowCoreThreadTimeOut(coreThreads < maxThreads);
        return new ThreadPool(executor);
    }

    /**
     * Runs the task once, in a thread of its own, with the caller's platform context.
     */
    public static void executeOnceIncludeRequestContext(String name, Runnable task, String appName) {
        RequestContext context = RequestContext.get();
        Thread thread = new Thread(() -> {
            RequestContext.set(context);
            task.run();
        }, appName + "-" + name);
        thread.setDaemon(true);
        thread.start();
    }
}
