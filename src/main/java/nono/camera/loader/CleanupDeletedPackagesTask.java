/*
 * Works in the background in two phases. It first reads the package name of every sticker row
 * marked deleted and closes the cursor. It then checks each name and removes the rows of names
 * that are not installed. It returns null and reports nothing back; failures are only printed.
 */
package nono.camera.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import carbon.BitmapScaleUtils;

import java.util.ArrayList;
import java.util.List;

import nono.camera.provider.ProviderUris;

/**
 * Deletes sticker rows flagged deleted for which BitmapScaleUtils.isInstalled reports false under
 * the prefixed name.
 */
public final class CleanupDeletedPackagesTask extends AsyncTask {
	private Context context;

	@Override
	protected final Object doInBackground(final Object[] params) {
		return cleanupDeletedPackages();
	}

	public CleanupDeletedPackagesTask(final Context context) {
		this.context = context;
	}

	private Void cleanupDeletedPackages() {
		List<String> packages = new ArrayList<String>();
		Cursor c = null;
		try {
			String where = "deleted=?";
			String[] selectionArgs = new String[] { "1" };
			c = context.getContentResolver().query(ProviderUris.stickerUri, ProviderUris.stickerColumns, where,
					selectionArgs, null);
			// Column 1 of stickerColumns is read as the package name. A name stored twice is
			// collected twice, and its second delete simply matches no rows.
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					String pkg = c.getString(1);
					packages.add(pkg);
					c.moveToNext();
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		// Closing after the catch lets the cursor be released even when the query or the iteration
		// threw.
		if (c != null) {
			c.close();
		}
		for (String pkg : packages) {
			// For example, a stored "abc" is checked as "com.calnodor.on.photoeditor.stickers.abc".
			String fullPkg = "com.calnodor.on.photoeditor.stickers." + pkg;
			boolean installed = BitmapScaleUtils.isInstalled(context, fullPkg);
			if (!installed) {
				try {
					ContentResolver resolver = context.getContentResolver();
					String where = "package_name=?";
					String[] selectionArgs = new String[] { pkg };
					// Removes every sticker row with this name, not only the rows flagged deleted.
					resolver.delete(ProviderUris.stickerUri, where, selectionArgs);
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
}
