/*
 * A sticker entry that adds a Bitmap icon to the package name it inherits.
 */
package nono.camera.model;

import android.graphics.Bitmap;

public class StickerLocalMint extends StickerLocalObject {

    public Bitmap mIcon;

    @Override
    public String toString() {
        // The bitmap itself is not printed; only a fixed "icon" line marks it.
        StringBuilder b = new StringBuilder();
        b.append("StickerLocalMint: \n")
                .append("  package name: ").append(mPackageName).append("\n")
                .append("  icon\n");
        return b.toString();
    }
}
