/*
 * Supplies the edit_session folder name that StorageDir places under the app's external files.
 */
package nono.camera.storage;

public final class EditSessionDir extends StorageDir {

    @Override
    public final String getFolderName() {
        return "edit_session";
    }
}
