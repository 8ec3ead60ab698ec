package nono.camera.storage;

import android.content.Context;

import java.io.File;

/**
 * setContext must be called before any other method. StorageRegistry.getAppCache does this on each
 * call.
 */
public final class AppCacheStorage extends DefaultFontStorage {

    private Context context;

    AppCacheStorage() {
    }

    final void setContext(Context context) {
        this.context = context;
    }

    @Override
    public final boolean dirExists(String folderName) {
        // getDir creates the directory when it is missing, so this is true whenever creation
        // succeeds.
        return this.context.getDir(folderName, Context.MODE_PRIVATE).exists();
    }

    @Override
    public final String resolvePath(String fileName) {
        // Returns a private app directory named from fileName, which getDir creates if it is
        // absent.
        return context.getDir(fileName, Context.MODE_PRIVATE).getAbsolutePath();
    }

    @Override
    public final String resolvePath(String folderName, String fileName) {
        return context.getDir(folderName, Context.MODE_PRIVATE).getAbsolutePath() + File.separator + fileName;
    }
}
