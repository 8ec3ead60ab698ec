/*
 * Stores two optional decoration bitmaps in a fixed two-slot array.
 */
package nono.camera.text2;

import android.graphics.Bitmap;

/**
 * The decoration images of a text: slot 0 is drawn above the text, slot 1 below it. Either may be
 * null.
 */
public final class ImagePair {

    private final Bitmap[] bitmaps;

    public ImagePair(Bitmap above, Bitmap below) {
        bitmaps = new Bitmap[] {above, below};
    }

    /**
     * slot must be 0 or 1; any other index is outside the array.
     */
    public final Bitmap getBitmap(int slot) {
        return bitmaps[slot];
    }
}
