package com.lorreno.x.robot.lc.bussinessrestapi.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared background threads for the model layer's calls. Threads are made as needed and reused, so
 * a long call (a stream address, an upload) never holds up the short ones.
 */
public class ThreadPool {
    private static final AtomicInteger sCount = new AtomicInteger();

    /**
     * A cached pool has no thread limit. Idle threads are ended after a while and new ones are
     * made on demand.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "rest-pool-" + sCount.incrementAndGet());
            // Daemon threads do not keep the process alive at exit.
            thread.setDaemon(true);
            return thread;
        }
    });

    private ThreadPool() {
    }

    public static Future<?> submit(Runnable runnable) {
        // Exceptions thrown by run end up in the returned Future. That is why BaseRunnable catches
        // its own.
        return sExecutor.submit(runnable);
    }
}
