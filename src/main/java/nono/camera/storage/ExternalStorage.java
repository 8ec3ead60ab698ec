/*
 * Builds paths under the root of primary external storage, reading that root afresh on each call
 * and creating no directories.
 */
package nono.camera.storage;

import android.os.Environment;

import java.io.File;

public final class ExternalStorage extends DefaultFontStorage {

    ExternalStorage() {
    }

    @Override
    public final String resolvePath(String fileName) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + fileName;
    }

    @Override
    public final String resolvePath(String folderName, String fileName) {
        // For example, ("x", "y.ttf") yields <root>/x/y.ttf.
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator
                + folderName
                + File.separator
                + fileName;
    }
}
