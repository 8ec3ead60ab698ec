/*
 * Holds a package name, preview image, wallpaper file and integer type for a wallpaper, and
 * toString prints each on one labelled line.
 */
package nono.camera.model;

public class WallpaperLocalObject {

    /**
     * Same shape as QuoteLocalObject, with the wallpaper file in place of the quote file.
     */
    public String mPackageName;
    public String mPreviewImage;
    public String mWallpaperFile;
    public int mType;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("wallpaper local object: \n");
        builder.append("  package name: ").append(mPackageName).append("\n");
        builder.append("  preview image: ").append(mPreviewImage).append("\n");
        builder.append("  wallpaper file: ").append(mWallpaperFile).append("\n");
        builder.append("  type: ").append(mType).append("\n");
        return builder.toString();
    }
}
