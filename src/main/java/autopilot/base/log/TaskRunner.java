/*
 * Static entry point for running Runnables on the main thread, on two lazily created
 * HandlerThreads for disk and network work, or on a four-thread scheduled pool. The background
 * threads are built on first use and take whatever name has been set by then. Repeating tasks sit
 * in a map keyed by the Runnable, which is read and written only inside runnables posted to the
 * disk thread. That single thread therefore orders registrations and cancellations without a lock.
 */
package autopilot.base.log;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskRunner {

    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static volatile Handler diskHandler;
    private static volatile Handler networkHandler;
    private static volatile ScheduledExecutorService scheduledExecutor;
    /**
     * Names default to empty, and the pool's thread factory appends a counter, giving 1, 2 and so
     * on.
     */
    private static String diskThreadName = "";
    private static String networkThreadName = "";
    private static String scheduledThreadName = "";
    /**
     * HashMap lookup uses the Runnable's equals, which for a plain Runnable is identity, so
     * cancelRepeating needs the same instance that was given to postRepeating.
     */
    private static Map<Runnable, RepeatingTask> repeatingTasks = new HashMap<>();

    private TaskRunner() {

    }

    public static void cancelRepeating(@NonNull final Runnable task) {
        ensureDiskHandler();
        // Cancellation is queued on the disk thread behind any pending postRepeating for the same
        // task, so the order of register and cancel calls is kept.
        diskHandler.post(new Runnable() {
            @Override
            public void run() {
                RepeatingTask repeating = repeatingTasks.remove(task);
                if(repeating != null) {
                   repeating.cancel();
                }
            }
        });
    }

    /**
     * The volatile field lets the unlocked check skip the lock once the handler is published. The
     * second check inside the lock stops two threads from each starting a thread.
     */
    private static void ensureNetworkHandler() {
        if (networkHandler == null) {
            synchronized (TaskRunner.class) {
                if (networkHandler == null) {
                    HandlerThread thread = new HandlerThread(networkThreadName);
                    thread.start();
                    networkHandler = new Handler(thread.getLooper());
                }
            }
        }
    }

    private static void ensureDiskHandler() {
        if (diskHandler == null) {
            synchronized (TaskRunner.class) {
                if (diskHandler == null) {
                    HandlerThread thread = new HandlerThread(diskThreadName);
                    thread.start();
                    diskHandler = new Handler(thread.getLooper());
                }
            }
        }
    }

    public static void schedule(Runnable runnable) {
        scheduleDelayed(runnable, 0);
    }

    public static void scheduleDelayed(Runnable runnable, long delay) {
        if (scheduledExecutor == null) {
            synchronized (TaskRunner.class) {
                if (scheduledExecutor == null) {
                    scheduledExecutor = new ScheduledExecutor(4, new NamedThreadFactory(scheduledThreadName));
                }
            }
        }
        scheduledExecutor.schedule(runnable, delay, TimeUnit.MILLISECONDS);
    }

    public static void postNetwork(Runnable runnable) {
        postNetworkDelayed(runnable, 0);
    }

    public static void postNetworkDelayed(Runnable runnable, long delay) {
        ensureNetworkHandler();
        networkHandler.postDelayed(runnable, delay);
    }

    public static void postMain(Runnable runnable) {
        postMainDelayed(runnable, 0);
    }

    public static void postMainDelayed(Runnable runnable, long delay) {
        mainHandler.postDelayed(runnable, delay);
    }

    public static void postDisk(Runnable runnable) {
        postDiskDelayed(runnable, 0);
    }

    public static void postDiskDelayed(Runnable runnable, long delay) {
        ensureDiskHandler();
        diskHandler.postDelayed(runnable, delay);
    }

    public static void postRepeating(@NonNull final Runnable task, final long delay, final long interval) {
        ensureDiskHandler();
        // Because it is built on the disk thread, the RepeatingTask's Handler binds to that
        // looper, so the task itself runs on the disk thread rather than the caller's.
        diskHandler.post(new Runnable() {
            @Override
            public void run() {
                RepeatingTask previous;
                RepeatingTask repeating = new RepeatingTask();
                // start takes interval first and delay last. The long values are cast to int, so
                // 3,000,000,000 ms wraps to -1,294,967,296.
                repeating.start((int) interval, task, (int) delay);
                // Registering the same Runnable again replaces the earlier entry and cancels it,
                // leaving at most one repetition per task.
                previous = repeatingTasks.put(task, repeating);
                if(previous != null) {
                    previous.cancel();
                }
            }
        });
    }

    /**
     * Takes effect only if the pool has not been created yet, since its factory copies the name
     * when the pool is built.
     */
    public static void setScheduledThreadName(@NonNull String scheduledThreadName) {
        TaskRunner.scheduledThreadName = scheduledThreadName;
    }

    public static void setNetworkThreadName(@NonNull String networkThreadName) {
        TaskRunner.networkThreadName = networkThreadName;
    }

    public static void setDiskThreadName(@NonNull String diskThreadName) {
        TaskRunner.diskThreadName = diskThreadName;
    }

    private final static class ScheduledExecutor extends ScheduledThreadPoolExecutor {

        ScheduledExecutor(int corePoolSize, ThreadFactory threadFactory) {
            super(corePoolSize, threadFactory);
        }

        @Override
        protected void afterExecute(Runnable runnable, Throwable t) {
            super.afterExecute(runnable, t);
            // Rethrow any failure captured by the scheduled future
            Future<?> future = (Future<?>) runnable;
            // A FutureTask stores a task's exception instead of throwing it. By the time
            // afterExecute runs the future is done, so get returns at once or throws. The wrapping
            // RuntimeException then escapes the worker thread to its uncaught-exception handler.
            try {
                future.get();
            }
            catch (Throwable error) {
                throw new RuntimeException(error);
            }
        }
    }

    private static class NamedThreadFactory implements ThreadFactory {
        private AtomicInteger count = new AtomicInteger(1);
        private ThreadGroup group;
        private String namePrefix;
        private int priority;

        NamedThreadFactory(String namePrefix) {
            configure(namePrefix, Thread.NORM_PRIORITY);
        }

        private void configure(String namePrefix, int priority) {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            this.namePrefix = namePrefix;
            this.priority = priority;
        }

        @Override
        public Thread newThread(Runnable r) {
            // Stack size 0 keeps the default. Threads are forced to be non-daemon at normal
            // priority, whatever the creating thread had.
            Thread t = new Thread(group, r, namePrefix + count.getAndIncrement(), 0);
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != priority) {
                t.setPriority(priority);
            }
            return t;
        }
    }

}
