/*
 * Supplies the quote folder name that StorageDir places under the app's external files.
 */
package nono.camera.storage;

public final class QuoteDir extends StorageDir {

    @Override
    public final String getFolderName() {
        return "quote";
    }
}
