/*
 * Blurs a bitmap off the main thread and hands a BlurResult to a BlurCallback on the main thread.
 * The radius is split into repeated passes through BitmapScaleUtils.blur. execute takes the input
 * Bitmap followed by a BlurParams. The Context is held weakly, so if it has been collected the
 * result comes back with a null bitmap and no blurring is done.
 */
package nono.camera.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import carbon.BitmapScaleUtils;

import nono.camera.blur.BlurParams;
import nono.camera.blur.BlurResult;

public final class BlurTask extends AsyncTask {
	private BlurCallback	callback;
	private WeakReference<Context> contextRef;

	@Override
	protected final Object doInBackground(final Object[] params) {
		return blur(params);
	}

	@Override
	protected final void onPostExecute(final Object obj) {
		BlurResult result = (BlurResult) obj;
		super.onPostExecute(result);
		if (callback != null) {
			callback.onBlurred(result);
		}
	}

	public BlurTask(final Context context, final BlurCallback listener) {
		contextRef = new WeakReference<Context>(context);
		callback = listener;
	}

	/**
	 * Example: radius 60 runs passes of 25, 25 and then 10, and radius 50 runs 25 then 25. Each
	 * intermediate bitmap is recycled once the next one exists, and the caller's input is never
	 * recycled. Any Exception or Error, such as running out of memory, is only printed, and the
	 * result is returned without a bitmap assigned.
	 */
	private BlurResult blur(final Object[] params) {
		Bitmap input = (Bitmap) params[0];
		BlurParams blurParams = (BlurParams) params[1];
		Context context = contextRef.get();
		BlurResult result = new BlurResult();
		if (context == null) {
			result.bitmap = null;
		} else {
			try {
				// Blur in passes with a radius of at most 25 each.
				int radius = blurParams.radius;
				Bitmap from = input;
				while (radius > 25) {
					BlurParams passParams = new BlurParams(blurParams);
					passParams.radius = 25;
					Bitmap to = BitmapScaleUtils.blur(context, from, passParams);
					radius -= 25;
					if (from != null && from != input) {
						from.recycle();
					}
					from = to;
				}
				BlurParams passParams = new BlurParams(blurParams);
				passParams.radius = radius;
				Bitmap bitmap = BitmapScaleUtils.blur(context, from, passParams);
				if (from != null && from != input) {
					from.recycle();
				}
				result.bitmap = bitmap;
			} catch (final Exception e) {
				e.printStackTrace();
			} catch (final Error e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
