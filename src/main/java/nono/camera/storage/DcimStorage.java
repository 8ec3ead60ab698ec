/*
 * Points at a Fonteee folder inside the shared DCIM directory, creates it on construction, and
 * builds file paths beneath it.
 */
package nono.camera.storage;

import android.os.Environment;

import java.io.File;

public final class DcimStorage extends DefaultFontStorage {

    private String path;

    DcimStorage() {
        this.path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                .getAbsolutePath()
                + File.separator
                + "Fonteee";


        createDirs();
    }

    public final void createDirs() {
        File dir = new File(this.path);
        // Also creates any missing parent folders.
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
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
        // For example, ("a", "b.png") gives <DCIM>/Fonteee/a/b.png; the folder a is not created
        // here.
        return path + File.separator + folderName + File.separator + fileName;
    }
}
