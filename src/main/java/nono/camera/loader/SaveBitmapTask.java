/*
 * Writes a bitmap as a PNG file off the main thread and reports to a SaveBitmapCallback:
 * onSaveStart first, progress 10, 95 and 100, then onSaved with a file Uri or null. The path comes
 * from BitmapScaleUtils.getPath for the Uri given at construction. When needScan is set, a
 * media-scan broadcast follows the write. The Context is held weakly.
 */
package nono.camera.loader;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import carbon.BitmapScaleUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public final class SaveBitmapTask extends AsyncTask {
	private SaveBitmapCallback listener;
	private WeakReference<Context> contextRef;
	private boolean needScan;
	private Uri outputUri;

	@Override
	protected final Object doInBackground(final Object[] params) {
		return saveBitmap((Bitmap) params[0]);
	}

	@Override
	protected final void onPostExecute(final Object obj) {
		Uri outputUri = (Uri) obj;
		super.onPostExecute(outputUri);
		if (listener != null) {
			listener.onSaved(outputUri);
		}
	}

	@Override
	protected final void onProgressUpdate(final Object[] values) {
		Integer[] array = (Integer[]) values;
		super.onProgressUpdate(array);
		if (listener != null) {
			int percent = array[0];
			listener.onProgress(percent);
		}
	}

	public SaveBitmapTask(final Context context, final SaveBitmapCallback listener, final Uri outputUri,
			final boolean needScan) {
		contextRef = new WeakReference<Context>(context);
		this.listener = listener;
		this.outputUri = outputUri;
		this.needScan = needScan;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		if (listener != null) {
			listener.onSaveStart();
		}
	}

	private Uri saveBitmap(final Bitmap... params) {
		// A null output Uri returns at once, with no progress updates, and onSaved receives null.
		if (outputUri == null) {
			return null;
		}
		Context context = contextRef.get();
		Bitmap bitmap = params[0];
		Uri result = null;
		long time0 = System.currentTimeMillis();
		publishProgress(new Integer[] { 10 });
		// A null or zero-sized bitmap, or a collected context, means nothing is written, but the
		// progress steps and the minimum duration still apply.
		if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0 && context != null) {
			FileOutputStream outStream = null;
			try {
				String outputFile = BitmapScaleUtils.getPath(context, outputUri);
				File file = new File(outputFile);
				outStream = new FileOutputStream(file);
				// PNG is lossless, so the quality value does not change the output. The bitmap is
				// recycled only after a successful write, so the caller must not draw it
				// afterwards; if the write fails, it is left untouched.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
				outStream.close();
				bitmap.recycle();
				// The returned Uri is built from the file path, so it is a file Uri even when
				// outputUri was not.
				result = Uri.fromFile(file);
				if (needScan) {
					Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					intent.setData(result);
					context.sendBroadcast(intent);
				}
			} catch (final Exception e) {
				e.printStackTrace();
				if (outStream != null) {
					try {
						outStream.close();
					} catch (final IOException ignored) {
					}
				}
			}
		}
		publishProgress(new Integer[] { 95 });
		// The save lasts at least 1000 ms: for example, a 300 ms write leaves a 700 ms sleep
		// before the final 100.
		long span = System.currentTimeMillis() - time0;
		if (span < 1000L) {
			try {
				Thread.sleep(1000L - span);
			} catch (final InterruptedException e) {
				e.printStackTrace();
			}
		}
		publishProgress(new Integer[] { 100 });
		return result;
	}
}
