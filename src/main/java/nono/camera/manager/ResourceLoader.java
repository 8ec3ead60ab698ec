package nono.camera.manager;

import android.content.Context;
import android.os.AsyncTask;

import carbon.BitmapScaleUtils;

import nono.camera.loader.QuoteFolderTask;
import nono.camera.prefs.PrefsManager;

public final class ResourceLoader {

    private QuoteFolderTask loader = null;
    private static ResourceLoader instance;

    public static ResourceLoader getInstance() {
        if (instance == null) {
            instance = new ResourceLoader();
        }

        return instance;
    }

    /**
     * A task starts only while the quote setup flag is unset and BitmapScaleUtils.isRunning(loader)
     * is false. It uses the thread pool executor, not the serial default of AsyncTask.execute.
     */
    public final void load(Context context) {
        if (!PrefsManager.getInstance().isBuiltinQuoteSetup()) {
            if (!BitmapScaleUtils.isRunning(loader)) {
                loader = new QuoteFolderTask(context);
                final Integer[] integers = {0, 1, 6};
                loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, integers);
            }
        }
    }

    /**
     * Drops the task reference so a later load can start a new one. The flag decides whether load
     * does anything.
     */
    public final void reset(boolean setup) {
        this.loader = null;
        PrefsManager.getInstance().setBuiltinQuoteSetup(setup);
    }

}
