/*
 * Removes a wallpaper package in two steps: first its directory in the wallpaper storage, then its
 * rows in the wallpaper table. A non-cancelable deleting dialog is shown by onPreExecute and
 * dismissed by onPostExecute on the main thread, around doInBackground. Only the first string
 * passed to execute is read.
 */
package nono.camera.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;

import nono.camera.R;
import nono.camera.provider.ProviderUris;
import nono.camera.storage.StorageRegistry;
import nono.camera.storage.WallpaperDir;

public final class DeletePackageRecordTask extends AsyncTask {
	private Context context;
	private com.afollestad.materialdialogs.MaterialDialog progressDialog;

	@Override
	protected final Object doInBackground(final Object[] params) {
		String[] pkgs = (String[]) params;
		String packageName = pkgs[0];
		Boolean result;
		// A null or empty name skips all work and yields false. Any other name yields null,
		// whatever the file and database steps did, and onPostExecute's Boolean cast accepts both.
		if (TextUtils.isEmpty(packageName)) {
			result = false;
		} else {
			WallpaperDir dir = StorageRegistry.getWallpaper(context);
			// The directory is moved to the package name followed by the current milliseconds, so
			// the original name is vacated before the removal runs. The row delete below happens
			// even when storage is unmounted or the directory is absent.
			if (WallpaperDir.isExternalStorageMounted() && dir.exists(packageName)) {
				String renamed = packageName + System.currentTimeMillis();
				File src = dir.getFile(packageName);
				File target = dir.getFile(renamed);
				src.renameTo(target);
				dir.removeFile(renamed);
			}
			deleteWallpaperRecord(packageName);
			result = null;
		}
		return result;
	}

	@Override
	protected final void onPostExecute(final Object obj) {
		Boolean result = (Boolean) obj;
		super.onPostExecute(result);
		progressDialog.dismiss();
	}

	public DeletePackageRecordTask(final Context context) {
		this.context = context;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		progressDialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(context).content(R.string.dialog_deleting).progress(true, 0).progressIndeterminateStyle(false).show();
		progressDialog.setCancelable(false);
	}

	/**
	 * Returns the number of deleted rows, or 0 when the resolver throws.
	 */
	private int deleteWallpaperRecord(final String pkg) {
		int rows = 0;
		ContentResolver resolver = context.getContentResolver();
		String where = "package_name=?";
		String[] selectionArgs = new String[] { pkg };
		try {
			rows = resolver.delete(ProviderUris.wallpaperUri, where, selectionArgs);
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return rows;
	}
}
