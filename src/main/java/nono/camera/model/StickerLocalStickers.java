/*
 * A sticker entry holding an array of preview strings for its package, plus a constant for how
 * many stickers sit in one row.
 */
package nono.camera.model;

import java.util.Arrays;

public class StickerLocalStickers extends StickerLocalObject {
    /** number of stickers per row */
    public final static int MAX_STICKER_PER_ROW = 4;

    public String[] mStickerPreviewArray;

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        // Arrays.deepToString prints the elements inside brackets, or "null" when the array is
        // unset.
        b.append("StickerLocalStickers: \n")
                .append("  package name: ").append(mPackageName).append("\n")
                .append("  array: ").append(Arrays.deepToString(mStickerPreviewArray)).append("\n");
        return b.toString();
    }
}
