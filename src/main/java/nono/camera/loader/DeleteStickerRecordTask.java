/*
 * Removes a font package in two steps: first its directory in the font storage, then its rows in
 * the font table. A non-cancelable deleting dialog stays on screen from onPreExecute until
 * onPostExecute. Only the first string passed to execute is read.
 */
package nono.camera.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;

import nono.camera.R;
import nono.camera.provider.ProviderUris;
import nono.camera.storage.FontDir;
import nono.camera.storage.StorageRegistry;

public final class DeleteStickerRecordTask extends AsyncTask {
	private Context context;
	private com.afollestad.materialdialogs.MaterialDialog progressDialog;

	@Override
	protected final Object doInBackground(final Object[] params) {
		String[] pkgs = (String[]) params;
		String pkg = pkgs[0];
		Boolean result;
		// A null or empty name does nothing and gives false. Any other name gives true, even if
		// the rename, removal or row delete did not succeed.
		if (TextUtils.isEmpty(pkg)) {
			result = false;
		} else {
			// Rename the package directory, then remove the renamed one.
			FontDir dir = StorageRegistry.getFont(context);
			// Example: package "abc" is moved to "abc" followed by the current milliseconds, and
			// that moved directory is the one removed. The font row delete runs whether or not
			// this block did.
			if (FontDir.isExternalStorageMounted() && dir.exists(pkg)) {
				String renamed = pkg + System.currentTimeMillis();
				File src = dir.getFile(pkg);
				File target = dir.getFile(renamed);
				src.renameTo(target);
				dir.removeFile(renamed);
			}
			deleteFontRecord(pkg);
			result = true;
		}
		return result;
	}

	@Override
	protected final void onPostExecute(final Object obj) {
		Boolean result = (Boolean) obj;
		super.onPostExecute(result);
		progressDialog.dismiss();
	}

	public DeleteStickerRecordTask(final Context context) {
		this.context = context;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		progressDialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(context).content(R.string.dialog_deleting).progress(true, 0).progressIndeterminateStyle(false).show();
		progressDialog.setCancelable(false);
	}

	/**
	 * Deletes all font rows whose package_name matches and returns how many, or 0 when the
	 * resolver throws.
	 */
	private int deleteFontRecord(final String pkg) {
		int rows = 0;
		ContentResolver resolver = context.getContentResolver();
		String where = "package_name=?";
		String[] selectionArgs = new String[] { pkg };
		try {
			rows = resolver.delete(ProviderUris.fontUri, where, selectionArgs);
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return rows;
	}

}
