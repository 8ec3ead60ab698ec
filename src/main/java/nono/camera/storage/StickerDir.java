/*
 * Supplies the sticker folder name that StorageDir places under the app's external files.
 */
package nono.camera.storage;

public final class StickerDir extends StorageDir {

    @Override
    public final String getFolderName() {
        return "sticker";
    }
}
