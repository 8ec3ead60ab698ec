/*
 * Removes a sticker package's directory from the sticker storage and records the package as
 * deleted in the sticker table, inserting a row if none exists. A non-cancelable deleting dialog
 * is shown during the work. Rows flagged this way count as not installed in PackageStickerLoader.
 * CleanupDeletedPackagesTask reads them and deletes them once the prefixed package is no longer
 * installed.
 */
package nono.camera.loader;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;

import nono.camera.R;
import nono.camera.provider.ProviderUris;
import nono.camera.storage.StickerDir;
import nono.camera.storage.StorageRegistry;

public final class UpsertDeletedRecordTask extends AsyncTask {
	private Context context;
	private com.afollestad.materialdialogs.MaterialDialog progressDialog;

	@Override
	protected final Object doInBackground(final Object[] params) {
		return upsertDeletedRecord((String[]) params);
	}

	@Override
	protected final void onPostExecute(final Object obj) {
		Boolean result = (Boolean) obj;
		super.onPostExecute(result);
		progressDialog.dismiss();
	}

	public UpsertDeletedRecordTask(final Context context) {
		this.context = context;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		progressDialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(context).content(R.string.dialog_deleting).progress(true, 0).progressIndeterminateStyle(false).show();
		progressDialog.setCancelable(false);
	}

	private Boolean upsertDeletedRecord(final String... params) {
		String pkg = params[0];
		Boolean result;
		// A null or empty name does nothing and gives false. Any other name gives true, whatever
		// the file and database steps did.
		if (TextUtils.isEmpty(pkg)) {
			result = false;
		} else {
			// Rename the package directory, then remove the renamed one.
			StickerDir dir = StorageRegistry.getSticker(context);
			// The moved name is the package name plus the current milliseconds, apart from the
			// original.
			if (StickerDir.isExternalStorageMounted() && dir.exists(pkg)) {
				String renamed = pkg + System.currentTimeMillis();
				File src = dir.getFile(pkg);
				File target = dir.getFile(renamed);
				src.renameTo(target);
				dir.removeFile(renamed);
			}
			if (!TextUtils.isEmpty(pkg)) {
				Cursor c = null;
				try {
					ContentResolver resolver = context.getContentResolver();
					String where = "package_name=?";
					String[] selectionArgs = new String[] { pkg };
					c = resolver.query(ProviderUris.stickerUri, ProviderUris.stickerColumns, where, selectionArgs, null);
					ContentValues values = new ContentValues();
					// An existing package gets deleted set to 1 on all its rows. Otherwise a new
					// row is inserted already flagged, with a fixed title, the current time as
					// update time, ids 1 to 8 and type 1.
					if (c != null && c.getCount() > 0) {
						values.put("deleted", 1);
						resolver.update(ProviderUris.stickerUri, values, where, selectionArgs);
					} else {
						values.put("package_name", pkg);
						values.put("package_title", "Dummy Title");
						values.put("update_time", System.currentTimeMillis());
						values.put("id_list", "1,2,3,4,5,6,7,8");
						values.put("type", 1);
						values.put("deleted", 1);
						resolver.insert(ProviderUris.stickerUri, values);
					}
				} catch (final Exception e) {
					e.printStackTrace();
				}
				// Closing after the catch releases the cursor even when the update or insert
				// throws.
				if (c != null) {
					c.close();
				}
			}
			result = true;
		}
		return result;
	}
}
