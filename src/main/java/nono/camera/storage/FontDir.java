/*
 * Supplies the font folder name that StorageDir places under the app's external files.
 */
package nono.camera.storage;

public final class FontDir extends StorageDir {

    @Override
    public final String getFolderName() {
        return "font";
    }
}
