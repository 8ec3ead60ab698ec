/*
 * Resets the sticker packages listed in string-array resources. Each listed package has its
 * provider row and folder deleted, then gets a folder with data and preview subfolders filled from
 * bundled assets and a new row carrying its title and id list. doInBackground runs the delete pass
 * and then the create pass, with deleteRecord, createFolder and insertRecord each re-reading the
 * Context from the weak reference. The type parameter is stored in a field for onPostExecute,
 * which hands the combined result to FilterResourceLoader only for type 1.
 */
package nono.camera.loader;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;

import carbon.BitmapScaleUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import nono.camera.provider.ProviderUris;
import nono.camera.manager.FilterResourceLoader;
import nono.camera.storage.StickerDir;
import nono.camera.storage.StorageRegistry;

public final class StickerFolderTask extends AsyncTask<Integer, Integer, Boolean> {
	private WeakReference<Context> contextRef;
	private int type;

	@Override
	protected final Boolean doInBackground(Integer... params) {
		Context context = contextRef.get();
		if (context == null) {
			return false;
		}
		// Parameters are the type followed by three array resource ids for package names, titles
		// and id lists. The arrays are parallel by index, so titles and id lists must be at least
		// as long as the names or the create pass throws ArrayIndexOutOfBoundsException.
		type = params[0];

		Resources res = context.getResources();
		String[] packageNames = res.getStringArray(params[1]);
		String[] packageTitles = res.getStringArray(params[2]);
		String[] idLists = res.getStringArray(params[3]);

		// first. delete the folder in database and filesystem
		for (String packageName : packageNames) {
			deleteRecord(packageName);

			// Read again on every iteration because the weak reference can be cleared while the
			// loop runs; in that case the folder step is skipped for this package.
			context = contextRef.get();
			if(context != null) {
				StickerDir dir = StorageRegistry.getSticker(context);
				if (StickerDir.isExternalStorageMounted() && dir.exists(packageName)) {
					// Renaming to a timestamped name first frees the package path, so createFolder
					// below finds no folder and rebuilds it with fresh subfolders.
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

		// The create pass walks from the last index down to 0, the reverse of the delete pass;
		// with three names it handles index 2, then 1, then 0.
		for (int i = packageNames.length - 1; i >= 0; i--) {
			String packageName = packageNames[i];
			String packageTitle = packageTitles[i];
			String idList = idLists[i];

			if (createFolder(packageName)) {
				if (insertRecord(packageName, packageTitle, idList) == null) {
					ret = false;
				}
			} else {
				ret = false;
			}
		}

		return ret;
	}

	public StickerFolderTask(Context context) {
		contextRef = new WeakReference<>(context);
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected final void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		switch (type) {
		case 1:
			FilterResourceLoader.getInstance().reset(result);
			break;
		}
	}

	/**
	 * Returns the number of deleted rows, or 0 when the Context is gone or delete throws.
	 */
	private int deleteRecord(String packageName) {
		Context context = contextRef.get();
		if (context == null) {
			return 0;
		}
		ContentResolver resolver = context.getContentResolver();
		int ret = 0;
		try {
			ret = resolver.delete(ProviderUris.stickerUri, "package_name=?",
					new String[] { packageName });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Returns the new row's Uri, or null when the Context is gone or insert throws; doInBackground
	 * counts null as failure.
	 */
	private Uri insertRecord(String packageName, String packageTitle, String idList) {
		Context context = contextRef.get();
		if (context == null) {
			return null;
		}

		ContentResolver resolver = context.getContentResolver();
		Uri ret = null;
		try {
			ContentValues values = new ContentValues();
			values.put("package_name", packageName);
			values.put("package_title", packageTitle);
			values.put("update_time", System.currentTimeMillis());
			values.put("id_list", idList);
			values.put("type", 0);
			// New rows always start with type 0 and deleted 0.
			values.put("deleted", 0);

			ret = resolver.insert(ProviderUris.stickerUri, values);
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

		StickerDir dir = StorageRegistry.getSticker(context);
		if (StickerDir.isExternalStorageMounted()) {
			if (dir.exists(packageName)) {
				ok = true;
			} else {
				// For a new package all three directories must be made; an existing package folder
				// is accepted without checking its subfolders.
				if (dir.mkdirs(packageName) && dir.mkdirs(packageName + File.separator + "data")) {
					if (dir.mkdirs(packageName + File.separator + "preview")) {
						ok = true;
					} else {
						ok = false;
					}
				} else {
					ok = false;
				}
			}
		} else {
			ok = false;
		}

		if (ok) {
			try {
				// Both asset subfolders are copied, and an IOException from either marks the
				// package as failed.
				BitmapScaleUtils.copyAssets(context, "sticker" + File.separator + packageName + File.separator
						+ "data", dir.resolvePath(packageName + File.separator
						+ "data"));
				BitmapScaleUtils.copyAssets(context, "sticker" + File.separator + packageName + File.separator
						+ "preview", dir.resolvePath(packageName + File.separator
						+ "preview"));
				ok = true;
			} catch (IOException e) {
				e.printStackTrace();
				ok = false;
			}
		}

		return ok;
	}
}
