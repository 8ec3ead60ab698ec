/*
 * Rebuilds a numbered range of quote packages named "bb" plus an index. For each index it first
 * deletes the provider row and the folder, then recreates the folder from bundled assets and
 * inserts a fresh row. doInBackground drives the two passes through deleteRecord, createFolder and
 * insertRecord, and each of these fetches the Context again from the weak reference. The type from
 * the first parameter is kept in a field so that onPostExecute, on the UI thread, can pass the
 * overall success to ResourceLoader.
 */
package nono.camera.loader;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import carbon.BitmapScaleUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import nono.camera.provider.ProviderUris;
import nono.camera.manager.ResourceLoader;
import nono.camera.storage.QuoteDir;
import nono.camera.storage.StorageRegistry;

public final class QuoteFolderTask extends AsyncTask<Integer, Integer, Boolean> {
	/**
	 * Held weakly so the running task does not keep the Context alive; each helper returns its
	 * failure value once the reference is cleared.
	 */
	private WeakReference<Context> contextRef;
	private int type;

	@Override
	protected final Boolean doInBackground(Integer... params) {
		Context context = contextRef.get();
		if (context == null) {
			return false;
		}
		// Parameters are type, start index and end index. For example {0, 3, 5} deletes and then
		// rebuilds bb5, bb4 and bb3; a start above end leaves both loops empty and returns true.
		type = params[0];

		int start = params[1];
		int end = params[2];

		// first. delete the folder in database and filesystem
		for (int i = end; i >= start; i--) {
			String packageName = "bb" + i;
			deleteRecord(packageName);

			// Read again on every iteration because the Context may be collected mid-loop, and
			// then folder removal is skipped for this package.
			context = contextRef.get();
			if(context != null) {
				QuoteDir dir = StorageRegistry.getQuote(context);
				if(QuoteDir.isExternalStorageMounted() && dir.exists(packageName)) {
					// The folder is moved to a timestamped name such as bb5 plus the current
					// millis before removal, so the package's own path is vacated and createFolder
					// later makes a new folder.
					String tmp = packageName + System.currentTimeMillis();
					File src = dir.getFile(packageName);
					File renamed = dir.getFile(tmp);
					src.renameTo(renamed);
					dir.removeFile(tmp);
				}
			}
		}

		// then. create the folder again & insert records.
		boolean ret = true;

		for (int i = end; i >= start; i--) {
			String packageName = "bb" + i;

			// A package whose folder or record fails makes the whole result false, but the loop
			// still continues with the remaining indices.
			if (createFolder(packageName)) {
				if (insertRecord(packageName) == null) {
					ret = false;
				}
			} else {
				ret = false;
			}
		}
		return ret;
	}

	public QuoteFolderTask(Context context) {
		contextRef = new WeakReference<Context>(context);
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected final void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// Only type 0 triggers a reset; other values finish without further action.
		switch (type) {
		case 0:
			ResourceLoader.getInstance().reset(result);
			break;
		}
	}

	private int deleteRecord(String packageName) {
		Context context = contextRef.get();
		if (context == null) {
			return 0;
		}
		ContentResolver resolver = context.getContentResolver();
		int ret = 0;
		try {
			ret = resolver.delete(ProviderUris.quoteUri, "package_name=?",
					new String[] { packageName });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	private boolean createFolder(String packageName) {
		Context context = contextRef.get();
		if (context == null) {
			return false;
		}

		boolean ok = true;
		QuoteDir dir = StorageRegistry.getQuote(context);
		// Without mounted external storage nothing is created and the package counts as failed; an
		// existing folder is accepted and only gets the assets copied into it.
		if (QuoteDir.isExternalStorageMounted()) {
			if (dir.exists(packageName)) {
				ok = true;
			} else {
				if (dir.mkdirs(packageName)) {
					ok = true;
				} else {
					ok = false;
				}
			}
		} else {
			ok = false;
		}

		if (ok) {
			try {
				BitmapScaleUtils.copyAssets(context, "quote" + File.separator + packageName, dir.resolvePath(packageName));
				ok = true;
			} catch (IOException e) {
				e.printStackTrace();
				ok = false;
			}
		}

		return ok;
	}

	/**
	 * Returns the new row's Uri, or null when the Context is gone or insert throws, which
	 * doInBackground treats as failure.
	 */
	private Uri insertRecord(String packageName) {
		Context context = contextRef.get();
		if (context == null) {
			return null;
		}

		ContentResolver resolver = context.getContentResolver();
		Uri ret = null;
		try {
			ContentValues values = new ContentValues();
			values.put("package_name", packageName);
			values.put("quote_preview_file", "1.png");
			values.put("quote_file", "2.es");
			values.put("type", 0);
			values.put("update_time", System.currentTimeMillis());

			ret = resolver.insert(ProviderUris.quoteUri, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
