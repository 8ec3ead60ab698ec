/*
 * Removes a filter package's directory from the filter storage. It then flags the package's filter
 * rows with deleted set to 1 rather than deleting them. A non-cancelable deleting dialog is shown
 * by onPreExecute and dismissed by onPostExecute. Only the first string passed to execute is used.
 */
package nono.camera.loader;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;

import nono.camera.R;
import nono.camera.provider.ProviderUris;
import nono.camera.storage.FilterDir;
import nono.camera.storage.StorageRegistry;

public final class MarkPackageDeletedTask extends AsyncTask {
	private Context context;
	private com.afollestad.materialdialogs.MaterialDialog progressDialog;

	@Override
	protected final Object doInBackground(final Object[] params) {
		String[] pkgs = (String[]) params;
		String pkg = pkgs[0];
		Boolean result;
		// A null or empty name does nothing and returns false. Any other name returns null,
		// whatever the file step or the update did.
		if (TextUtils.isEmpty(pkg)) {
			result = false;
		} else {
			// Rename the package directory, then remove the renamed one.
			FilterDir dir = StorageRegistry.getFilter(context);
			// The moved name is the package name plus the current milliseconds, so it differs from
			// the original. The update below runs even when storage is unmounted or the directory
			// does not exist.
			if (FilterDir.isExternalStorageMounted() && dir.exists(pkg)) {
				String renamed = pkg + System.currentTimeMillis();
				File src = dir.getFile(pkg);
				File target = dir.getFile(renamed);
				src.renameTo(target);
				dir.removeFile(renamed);
			}
			markFilterDeleted(pkg);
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

	public MarkPackageDeletedTask(final Context context) {
		this.context = context;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		progressDialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(context).content(R.string.dialog_deleting).progress(true, 0).progressIndeterminateStyle(false).show();
		progressDialog.setCancelable(false);
	}

	/**
	 * Sets deleted to 1 on every filter row with this package name and returns the number updated,
	 * or 0 if the resolver throws.
	 */
	private int markFilterDeleted(final String pkg) {
		int rows = 0;
		ContentResolver resolver = context.getContentResolver();
		String where = "package_name=?";
		String[] selectionArgs = new String[] { pkg };
		try {
			ContentValues values = new ContentValues();
			values.put("deleted", 1);
			rows = resolver.update(ProviderUris.filterUri, values, where, selectionArgs);
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return rows;
	}

}
