/*
 * Rebuilds a numbered range of wallpaper packages named "bb" plus an index. It first removes each
 * package's provider row and folder, then recreates the folder from bundled assets and inserts a
 * new row. doInBackground runs both passes over the same descending range, calling deleteRecord,
 * createFolder and insertRecord, each of which gets the Context again from the weak reference and
 * returns a failure value once it is cleared. onPostExecute reads the type stored by
 * doInBackground and, for type 0, passes the combined result to FontResourceLoader.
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
import nono.camera.manager.FontResourceLoader;
import nono.camera.storage.StorageRegistry;
import nono.camera.storage.WallpaperDir;

public final class WallpaperFolderTask extends AsyncTask<Integer, Integer, Boolean> {
	private WeakReference<Context> contextRef;
	private int type;

	@Override
	protected final Boolean doInBackground(Integer... params) {
		Context context = contextRef.get();
		if (context == null) {
			return false;
		}
		type = params[0];

		// With params {0, 1, 2} both passes handle bb2 and then bb1; a start greater than end runs
		// no iterations and the task returns true.
		int start = params[1];
		int end = params[2];

		// first. delete the folder in database and filesystem
		for (int i = end; i >= start; i--) {
			String packageName = "bb" + i;
			deleteRecord(packageName);

			// Read again on every iteration because the Context may be collected mid-loop; if it
			// has been cleared, folder removal is skipped for this package.
			context = contextRef.get();
			if(context != null) {
				WallpaperDir dir = StorageRegistry.getWallpaper(context);
				if(WallpaperDir.isExternalStorageMounted() && dir.exists(packageName)) {
					// Moving the folder to a name with the current millis appended clears the
					// package path before removal, so createFolder later builds a fresh folder.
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

			// A failed folder or record sets the result to false without stopping the remaining
			// packages.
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

	public WallpaperFolderTask(Context context) {
		contextRef = new WeakReference<Context>(context);
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected final void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// Types other than 0 do nothing after completion.
		switch (type) {
		case 0:
			FontResourceLoader.getInstance().reset(result);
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
			ret = resolver.delete(ProviderUris.wallpaperUri, "package_name=?",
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
		WallpaperDir dir = StorageRegistry.getWallpaper(context);
		// Unmounted external storage fails the package; an existing folder counts as ready and
		// only gets the assets copied into it.
		if (WallpaperDir.isExternalStorageMounted()) {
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
				// Copies the assets under wallpaper/<package> into the package folder; an
				// IOException marks the package as failed.
				BitmapScaleUtils.copyAssets(context, "wallpaper" + File.separator + packageName,
						dir.resolvePath(packageName));
				ok = true;
			} catch (IOException e) {
				e.printStackTrace();
				ok = false;
			}
		}

		return ok;
	}

	/**
	 * Returns the inserted row's Uri, or null when the Context is gone or insert throws, which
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
			// Every row gets the same fixed preview and wallpaper file names, type 0 and the
			// current time.
			values.put("wallpaper_preview_file", "1.png");
			values.put("wallpaper_file", "2.png");
			values.put("type", 0);
			values.put("update_time", System.currentTimeMillis());

			ret = resolver.insert(ProviderUris.wallpaperUri, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
