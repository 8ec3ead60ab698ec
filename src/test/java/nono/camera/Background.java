package nono.camera;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.time.Duration;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Waits for a screen's background work: the AsyncTasks (run on their pool, counted) and the
 * support loaders of its fragments, with the main looper run until what they post is done.
 */
public final class Background {
    private static final AtomicInteger running = new AtomicInteger();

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
        ShadowPausedAsyncTask.overrideExecutor(counted);
    }

    public static void finish(FragmentActivity activity) {
        do {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        } while (running.get() > 0 || loading(activity.getSupportFragmentManager())
                || !shadowOf(getMainLooper()).isIdle());
    }

    private static boolean loading(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment.isAdded() && (fragment.getLoaderManager().hasRunningLoaders()
                    || loading(fragment.getChildFragmentManager()))) {
                return true;
            }
        }
        return false;
    }
}
