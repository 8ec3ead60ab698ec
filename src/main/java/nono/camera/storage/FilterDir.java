/*
 * Supplies the filter folder name that StorageDir places under the app's external files.
 */
package nono.camera.storage;

public final class FilterDir extends StorageDir {

    @Override
    public final String getFolderName() {
        return "filter";
    }
}
