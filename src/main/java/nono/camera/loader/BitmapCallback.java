/*
 * Callback that receives the bitmap a LoadBitmapTask decoded, possibly null.
 */
package nono.camera.loader;

import android.graphics.Bitmap;

public interface BitmapCallback {
	void onBitmapLoaded(Bitmap bitmap);
}
