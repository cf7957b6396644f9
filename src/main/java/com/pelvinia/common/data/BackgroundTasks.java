package com.pelvinia.common.data;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs framework work off the calling thread on one shared pool.
 */
public class BackgroundTasks {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public static void submit(Runnable runnable) {
        executor.submit(runnable);
    }

    public static void runInBackground(Runnable runnable) {
        executor.execute(runnable);
    }
}
