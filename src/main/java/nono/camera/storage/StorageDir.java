/*
 * Base class for named folders under the app's external files area. initDir resolves and creates
 * the folder and caches its absolute path, and both resolvePath overloads use that path as their
 * prefix.
 */
package nono.camera.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public abstract class StorageDir extends DefaultFontStorage {

    private String path;

    public final void initDir(Context context) {
        File f = context.getExternalFilesDir(getFolderName());
        // getExternalFilesDir returns null when external storage is unavailable; path then keeps
        // its earlier value, which is null before the first success.
        if (f != null) {
            if (!f.exists()) {
                f.mkdirs();
            }
            this.path = f.getAbsolutePath();
        }
    }

    public abstract String getFolderName();

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public final String getPath() {
        return this.path;
    }

    @Override
    public final String resolvePath(String fileName) {
        return path + File.separator + fileName;
    }

    @Override
    public final String resolvePath(String folderName, String fileName) {
        return path + File.separator + folderName + File.separator + fileName;
    }
}
