/*
 * Decodes the image at a Uri off the main thread through BitmapScaleUtils.decodeBitmap. The
 * resulting bitmap, possibly null, goes to a BitmapCallback on the main thread. The Context is
 * held weakly; if it has been collected, no decode happens and null is delivered.
 */
package nono.camera.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import carbon.BitmapScaleUtils;

import java.lang.ref.WeakReference;

public final class LoadBitmapTask extends AsyncTask {
	private BitmapCallback callback;
	private WeakReference<Context> contextRef;

	@Override
	protected final Object doInBackground(final Object[] params) {
		return loadBitmap((Uri) params[0]);
	}

	@Override
	protected final void onPostExecute(final Object obj) {
		Bitmap result = (Bitmap) obj;
		super.onPostExecute(result);
		if (callback != null) {
			callback.onBitmapLoaded(result);
		}
	}

	public LoadBitmapTask(final Context context, final BitmapCallback listener) {
		contextRef = new WeakReference<Context>(context);
		callback = listener;
	}

	private Bitmap loadBitmap(final Uri... uris) {
		Uri uri = uris[0];
		Context context = contextRef.get();
		Bitmap bitmap;
		if (context == null) {
			bitmap = null;
		} else {
			// The background work lasts at least 200 ms. For example, a 50 ms decode is followed
			// by a 150 ms sleep, and an interrupt only ends the wait early.
			long time0 = System.currentTimeMillis();
			bitmap = BitmapScaleUtils.decodeBitmap(context, uri);
			long span = System.currentTimeMillis() - time0;
			if (span < 200L) {
				try {
					Thread.sleep(200L - span);
				} catch (final InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
}
