/*
 * Lets a test wait until a screen's background work is done. count() routes Robolectric's paused
 * AsyncTasks through an executor that counts running tasks. finish() then runs the main looper in
 * short steps until no counted task runs, no added fragment has running loaders, the support
 * loaders' pool has finished every task it took, and the looper is idle. count() must be called
 * before the screen starts, or its tasks are not counted.
 */
package nono.camera;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Waits for a screen's background work: the AsyncTasks (run on their pool, counted) and the
 * support loaders of its fragments (their first load, and reloads on their pool), with the main
 * looper run until what they post is done.
 */
public final class Background {
    /**
     * Tasks handed to the pool and not yet finished.
     */
    private static final AtomicInteger running = new AtomicInteger();

    /**
     * The count rises before the task is queued and falls in finally, so a task that throws still
     * stops being counted.
     */
    private static final Executor counted = task -> {
        running.incrementAndGet();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                task.run();
            } finally {
                running.decrementAndGet();
            }
        });
    };

    private Background() {
    }

    /**
     * Counts the AsyncTasks from now on; call it before the screen starts.
     */
    public static void count() {
        // Sends every AsyncTask started from now on through the counting executor.
        ShadowPausedAsyncTask.overrideExecutor(counted);
    }

    public static void finish(FragmentActivity activity) {
        ThreadPoolExecutor loaders = loaderPool();
        // Runs the looper at least once, then again while any source of work remains, since each
        // can post to the other.
        do {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        } while (running.get() > 0 || loading(activity.getSupportFragmentManager())
                || loaders.getCompletedTaskCount() < loaders.getTaskCount()
                || !shadowOf(getMainLooper()).isIdle());
    }

    /** The support loaders' own pool (of a class that is not public), where they load and reload. */
    private static ThreadPoolExecutor loaderPool() {
        try {
            // Reflection is used because the class is not public; a missing class or field fails
            // the test through AssertionError.
            Field pool = Class.forName("android.support.v4.content.ModernAsyncTask").getField("THREAD_POOL_EXECUTOR");
            pool.setAccessible(true);
            return (ThreadPoolExecutor) pool.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean loading(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            // Only added fragments are checked, and their child fragment managers recursively.
            if (fragment.isAdded() && (fragment.getLoaderManager().hasRunningLoaders()
                    || loading(fragment.getChildFragmentManager()))) {
                return true;
            }
        }
        return false;
    }
}
