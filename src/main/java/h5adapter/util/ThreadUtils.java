/*
 * Runs work on the main thread through a Handler, or on a fixed pool of low-priority background
 * threads. The pool and a single-thread executor both wrap the default thread factory to name
 * their threads.
 */
package h5adapter.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadUtils {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final Handler mainHandler;
    private static final ThreadPoolExecutor poolExecutor;
    private static final Executor serialExecutor;
    private static final ThreadFactory threadFactory;
    private static final TimeUnit KEEP_ALIVE_SECONDS = TimeUnit.SECONDS;

    static {
        threadFactory = Executors.defaultThreadFactory();
        Looper mainLooper = Looper.getMainLooper();
        mainHandler = new Handler(mainLooper);
        // Twice the processor count minus one, at least 2; for example, 4 processors give 7
        // threads and 1 gives 2.
        final int coreThreadPoolSize = Math.max(2, (CPU_COUNT * 2) - 1);
        BlockingQueue<Runnable> blockingQueue = new LinkedBlockingDeque<>();
        // This local shadows the field, so ThreadUtils.threadFactory reaches the default factory.
        // Threads are named h5-pool-thread-0, -1 and so on, with priority 1, the lowest Java
        // allows.
        ThreadFactory threadFactory = new ThreadFactory() {
            private AtomicInteger threadCounter = new AtomicInteger(0);

            @Override
            public Thread newThread(@NonNull Runnable r) {
                Thread thread = ThreadUtils.threadFactory.newThread(r);
                thread.setName("h5-pool-thread-" + this.threadCounter.getAndIncrement());
                thread.setPriority(1);
                return thread;
            }
        };
        // Core and maximum sizes match and the queue is unbounded, so the pool never grows past
        // its core size and extra tasks wait. The one-second keep-alive has no effect because core
        // threads are not set to time out.
        poolExecutor = new ThreadPoolExecutor(coreThreadPoolSize, coreThreadPoolSize, 1, KEEP_ALIVE_SECONDS, blockingQueue, threadFactory);
        // One thread runs these tasks one at a time, in submission order.
        serialExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                Thread thread = ThreadUtils.threadFactory.newThread(r);
                thread.setName("h5-serial-thread");
                thread.setPriority(1);
                return thread;
            }
        });
    }

    public static void runOnMainThread(Runnable r) {
        mainHandler.post(r);
    }

    public static void runOnMainThreadDelayed(Runnable r, long delayMillis) {
        mainHandler.postDelayed(r, delayMillis);
    }

    public static void runOnBackground(Runnable r) {
        poolExecutor.execute(r);
    }

    /**
     * On the main thread the task runs at once, before this returns; from any other thread it is
     * posted and runs later.
     */
    public static void runOnMainThreadIfNeeded(Runnable r) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnMainThread(r);
        } else {
            r.run();
        }
    }
}
