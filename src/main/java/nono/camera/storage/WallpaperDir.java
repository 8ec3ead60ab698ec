/*
 * Supplies the wallpaper folder name that StorageDir places under the app's external files.
 */
package nono.camera.storage;

public final class WallpaperDir extends StorageDir {

    @Override
    public final String getFolderName() {
        return "wallpaper";
    }
}
