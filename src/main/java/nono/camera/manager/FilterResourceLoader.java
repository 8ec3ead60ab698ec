/*
 * Lazily created singleton that starts a StickerFolderTask on the thread pool. It does so only
 * when the built-in sticker prefs flag is unset and BitmapScaleUtils.isRunning reports the
 * previous task as not running. reset drops the task reference and stores the given flag, so
 * passing false lets a later load start again.
 */
package nono.camera.manager;

import android.content.Context;
import android.os.AsyncTask;

import carbon.BitmapScaleUtils;

import nono.camera.R;
import nono.camera.loader.StickerFolderTask;
import nono.camera.prefs.PrefsManager;

public final class FilterResourceLoader {

    private StickerFolderTask loader = null;
    private static FilterResourceLoader instance;

    public static FilterResourceLoader getInstance() {
        if (instance == null) {
            instance = new FilterResourceLoader();
        }

        return instance;
    }

    public final void load(Context context) {
        if (!PrefsManager.getInstance().isBuiltinStickerSetup()) {
            if (!BitmapScaleUtils.isRunning(loader)) {
                loader = new StickerFolderTask(context);
                // The task receives 1 followed by three string-array resource ids as its varargs.
                final Integer[] integers = {1, R.array.preloaded_filter_dvsc, R.array.preloaded_filter_naturals, R.array.preloaded_filter_spectral};
                loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, integers);
            }
        }
    }

    public final void reset(boolean setup) {
        this.loader = null;
        PrefsManager.getInstance().setBuiltinStickerSetup(setup);
    }

}
