/*
 * Reads and writes UTF-8 text files in app-private folders obtained from Context.getDir, once
 * setContext has supplied a context.
 */
package nono.camera.storage;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class AppCacheStorage extends DefaultFontStorage {

    private Context context;

    AppCacheStorage() {
    }

    /**
     * Must run before any other method, since they all dereference the context;
     * StorageRegistry.getAppCache calls it on every fetch.
     */
    final void setContext(Context context) {
        this.context = context;
    }

    @Override
    public final boolean dirExists(String folderName) {
        // getDir creates the folder when it is absent, so this returns true whenever that folder
        // could be created.
        return this.context.getDir(folderName, Context.MODE_PRIVATE).exists();
    }

    @Override
    public final String resolvePath(String fileName) {
        // Treats fileName as a folder name and returns that folder's own path.
        return context.getDir(fileName, Context.MODE_PRIVATE).getAbsolutePath();
    }

    @Override
    public final String resolvePath(String folderName, String fileName) {
        return context.getDir(folderName, Context.MODE_PRIVATE).getAbsolutePath() + File.separator + fileName;
    }

    public final boolean fileExists(String folderName, String fileName) {
        return new File(resolvePath(folderName, fileName)).isFile();
    }

    /**
     * The file's text, or null when it cannot be read.
     */
    public final String readFile(String folderName, String fileName) {
        try {
            // Reads the whole file into memory in one step.
            return new String(Files.readAllBytes(new File(resolvePath(folderName, fileName)).toPath()),
                    StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public final void writeFile(String folderName, String fileName, String content) {
        // FileOutputStream truncates an existing file, and I/O errors are printed rather than
        // passed to the caller.
        try (OutputStream out = new FileOutputStream(resolvePath(folderName, fileName))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
