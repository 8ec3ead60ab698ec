/*
 * File operations on names that a subclass maps to absolute paths through resolvePath. Every
 * helper builds a File from that path, so a subclass only has to define the mapping.
 */
package nono.camera.storage;

import java.io.File;

/**
 * A storage root. Names are resolved against it by the subclass; the folder operations below work
 * on the resolved path.
 */
public abstract class DefaultFontStorage {

    public abstract String resolvePath(String fileName);

    public abstract String resolvePath(String folderName, String fileName);

    /**
     * This is the one check a subclass can override; the other helpers are final.
     */
    public boolean dirExists(String folderName) {
        return new File(resolvePath(folderName)).isDirectory();
    }

    public final boolean exists(String name) {
        return getFile(name).exists();
    }

    public final File getFile(String name) {
        return new File(resolvePath(name));
    }

    /**
     * Creates the folder and its missing parents; true when it is there afterwards.
     */
    public final boolean mkdirs(String name) {
        File dir = getFile(name);
        // File.mkdirs returns false when the folder already exists, so isDirectory also counts an
        // existing folder as success.
        return dir.mkdirs() || dir.isDirectory();
    }

    /**
     * Deletes the file, or the folder with everything in it.
     */
    public final void removeFile(String name) {
        delete(getFile(name));
    }

    private static void delete(File file) {
        // listFiles is null for a plain file, which ends the recursion. Each folder is emptied
        // before its own delete, and failed deletes are ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
