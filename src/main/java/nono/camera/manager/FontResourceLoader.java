/*
 * Lazily created singleton that drives a WallpaperFolderTask, guarded by the built-in wallpaper
 * prefs flag. reset drops the task reference and stores the given flag, so passing false lets the
 * next load start a fresh task.
 */
package nono.camera.manager;

import android.content.Context;
import android.os.AsyncTask;

import carbon.BitmapScaleUtils;

import nono.camera.loader.WallpaperFolderTask;
import nono.camera.prefs.PrefsManager;

public final class FontResourceLoader {

    private WallpaperFolderTask loader = null;
    private static FontResourceLoader instance;

    public static FontResourceLoader getInstance() {
        if (instance == null) {
            instance = new FontResourceLoader();
        }

        return instance;
    }

    /**
     * Runs on the thread pool executor, and only when the wallpaper flag is unset and
     * BitmapScaleUtils.isRunning(loader) is false.
     */
    public final void load(Context context) {
        if (!PrefsManager.getInstance().isBuiltinWallpaperSetup()) {
            if (!BitmapScaleUtils.isRunning(loader)) {
                loader = new WallpaperFolderTask(context);
                final Integer[] integers = {0, 1, 14};
                loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, integers);
            }
        }
    }

    public final void reset(boolean setup) {
        // Clearing the reference means a task that is still running is no longer tracked, so the
        // next load can start another one beside it.
        this.loader = null;
        PrefsManager.getInstance().setBuiltinWallpaperSetup(setup);
    }

}
