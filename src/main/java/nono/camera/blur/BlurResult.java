/*
 * A mutable holder for a blurred bitmap, null until something sets it.
 */
package nono.camera.blur;

import android.graphics.Bitmap;

/**
 * What BlurTask hands back; bitmap is null when no blur ran.
 */
public final class BlurResult {
    public Bitmap bitmap;
}
