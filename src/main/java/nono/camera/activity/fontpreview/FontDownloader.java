/*
 * Adds a download bar to the font preview screen and, when it is tapped, downloads and registers
 * the shown font in the background. A click passes the font's package name, title, icon URL and
 * font URL to DownloadTask. The task removes the font's old provider rows and old directory,
 * downloads the icon and then the font file into that package's font directory, and inserts a new
 * provider record. The fields downloadTask and progressDialog are shared between the click handler
 * and the task callbacks. The dialog created in onPreExecute shows progress and the result, and
 * closing it cancels the task.
 */
package nono.camera.activity.fontpreview;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.TextView;

import carbon.BitmapScaleUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import nono.camera.R;
import nono.camera.activity.FontPreviewActivity;
import nono.camera.model.PackageFont;
import nono.camera.provider.ProviderUris;
import nono.camera.storage.DefaultFontStorage;
import nono.camera.storage.FontDir;
import nono.camera.storage.StorageRegistry;

public final class FontDownloader {
	FontPreviewActivity activity;
	DownloadTask downloadTask;
	private MaterialDialog progressDialog;

	public FontDownloader(FontPreviewActivity activity) {
		this.activity = activity;
		downloadTask = null;
		progressDialog = null;
	}

	/**
	 * Inflates the bar hidden; it stays unusable until something else makes it visible.
	 */
	public final void addDownloadView() {
		LinearLayout fontInfo = (LinearLayout)
				activity.findViewById(R.id.font_info);
		if (fontInfo != null) {
			LinearLayout downloadBar =
					(LinearLayout) LayoutInflater.from(activity).inflate(R.layout.download_bar, fontInfo, false);
			downloadBar.setVisibility(View.GONE);
			// The new bar goes just before any download_bar already in font_info; if there is
			// none, indexOfChild gives -1 and addView appends it at the end.
			fontInfo.addView(downloadBar, fontInfo.indexOfChild(fontInfo.findViewById(R.id.download_bar)),
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			downloadBar.findViewById(R.id.download_button_click).setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					// The click does nothing when the font is already installed, a download is in
					// progress, no font is loaded, or any of the four fields below is empty.
					if (!activity.isInstalled()) {
						if (!BitmapScaleUtils.isRunning(downloadTask)) {
							PackageFont font = activity.getFont();
							if (font != null) {
								if (!TextUtils.isEmpty(font.mPackageName) && !TextUtils.isEmpty(font.mPackageTitle) && !TextUtils.isEmpty(font.mFontIconFile) && !TextUtils.isEmpty(font.mFontFile)) {
									downloadTask = new DownloadTask();
									// The argument order (name, title, icon URL, font URL) must
									// match the args[0..3] reads in doInBackground.
									downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{font.mPackageName, font.mPackageTitle, font.mFontIconFile, font.mFontFile});
									BitmapScaleUtils.trackEvent(activity, "font_preview_click", "click", font.mPackageName);
								}
							}
						}
					}
				}
			});
		}
	}

	public final void updateDownloadButton(boolean isInstalled) {
		TextView downloadButtonDisplay = (TextView)
				activity.findViewById(R.id.download_button_display);
		if (downloadButtonDisplay != null) {
			if (isInstalled) {
				downloadButtonDisplay.setText(R.string.open);
				downloadButtonDisplay.setBackgroundResource(R.drawable.open_button_bg);
			} else {
				downloadButtonDisplay.setText(R.string.download);
				downloadButtonDisplay.setBackgroundResource(R.drawable.download_button_bg);
			}
		}
	}

	final class DownloadTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object[] params) {
			String[] args = (String[])(params);
			String packageName = args[0];
			String packageTitle = args[1];
			String fontIconFile = args[2];
			String fontFile = args[3];
			// Rejects names that would not be a single directory entry, because packageName is
			// used as a directory name inside the font storage.
			if (!isSingleName(packageName))
				return Boolean.valueOf(false);
			// Progress plan: 0 and 5 around the row delete, 10 after the directory cleanup, 10–50
			// while the icon downloads and 50–90 while the font downloads; no step publishes 100.
			publishProgress(new Integer[] { Integer.valueOf(0) });
			deleteOldFont(packageName);
			publishProgress(new Integer[] {Integer.valueOf(5) });
			FontDir fontDir = StorageRegistry.getFont(activity);
			if (FontDir.isExternalStorageMounted()) {
				if (fontDir.exists(packageName)) {
					// move the old directory aside before deleting it
					String rename = packageName + System.currentTimeMillis();
					File oldDir = fontDir.getFile(packageName);
					File renamedDir = fontDir.getFile(rename);
					oldDir.renameTo(renamedDir);
					fontDir.removeFile(rename);
				}
			}
			publishProgress(new Integer[] {Integer.valueOf(10) });
			String fontIconPath = downloadFontFile(packageName, fontIconFile, 10, 50);
			if (TextUtils.isEmpty(fontIconPath))
				return Boolean.valueOf(false);
			else {
				// Both downloads return the bare file name guessed from the URL, not a full path,
				// and those names are what the record stores.
				String fontName = downloadFontFile(packageName, fontFile, 50, 90);
				if (TextUtils.isEmpty(fontName))
					return Boolean.valueOf(false);
				else {
					Uri uri = insertFontRecord(packageName, packageTitle, fontIconPath, fontName);
					// Success means only that the provider accepted the insert with a non-null
					// Uri; the file writes are not checked again.
					return Boolean.valueOf(uri != null);
				}
			}
		}

		@Override
		protected void onPostExecute(Object object) {
			Boolean result = (Boolean)(object);
			super.onPostExecute(result);
			// If the dialog was already dismissed, the result is ignored and the installed state
			// is left as it was.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				activity.setInstalled(result.booleanValue());
				activity.refreshInstalledState();
				if (result.booleanValue()) {
					(new MaterialDialog.Builder(activity)).content(R.string.download_dialog_success).positiveText(R.string.OK).show();
					BitmapScaleUtils.trackEvent(activity, "download_font_success", "download", null);
				} else {
					(new MaterialDialog.Builder(activity)).content(R.string.download_dialog_fail).positiveText(R.string.OK).show();
				}
			}
		}

		@Override
		protected void onProgressUpdate(Object[] object) {
			Integer[] progress = (Integer[])(object);
			super.onProgressUpdate(progress);
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.setProgress(progress[0]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			// The determinate progress bar has a maximum of 100, which matches the percentages
			// published by doInBackground. Closing the dialog cancels the task with interruption,
			// and AsyncTask then skips onPostExecute.
			progressDialog = (new MaterialDialog.Builder(activity)).title(R.string.downloading).progress(false, 100, false).cancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public final void onCancel(DialogInterface dialoginterface) {
					if (BitmapScaleUtils.isRunning(downloadTask))
						downloadTask.cancel(true);
				}
			}).show();
		}

		/**
		 * For example, "a/b" gives getName "b", which is not equal to the name, so it fails; "",
		 * "." and ".." also fail.
		 */
		private boolean isSingleName(String name) {
			return !TextUtils.isEmpty(name) && new File(name).getName().equals(name)
					&& !".".equals(name) && !"..".equals(name);
		}

		/**
		 * Returns the number of deleted rows, or 0 when the provider throws, because the exception
		 * is only printed.
		 */
		private int deleteOldFont(String packageName) {
			int count = 0;
			ContentResolver contentResolver = activity.getContentResolver();
			String[] selectionArgs = new String[]{packageName};
			try {
				count = contentResolver.delete(ProviderUris.fontUri, "package_name=?", selectionArgs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return count;
		}

		private String downloadFontFile(String packageName, String url, int percentageMin, int percentageMax) {
			HttpURLConnection urlConnection = null;
			String fileName;
			InputStream inputStream = null;
			OutputStream fileOutputStream = null;
			FontDir fontDir = StorageRegistry.getFont(activity);
			if (FontDir.isExternalStorageMounted()) {
				// The package directory is created before the FileOutputStream below is opened,
				// because that stream needs an existing parent.
				if (!fontDir.exists(packageName)) {
					((DefaultFontStorage) fontDir).mkdirs(packageName);
				}
			}
			fileName = URLUtil.guessFileName(url, null, null);
			try {
				URL u = new URL(url);
				urlConnection = (HttpURLConnection) u.openConnection();
				urlConnection.connect();
				// Any response other than 200 falls through to return null without creating a
				// file.
				if (urlConnection.getResponseCode() == 200) {
					int contentLength = urlConnection.getContentLength();
					inputStream = urlConnection.getInputStream();
					String file = fontDir.resolvePath(packageName, fileName);
					fileOutputStream = new FileOutputStream(file);
					byte[] buf = new byte[4096];
					int count;
					long total = 0;
					while ((count = inputStream.read(buf)) != -1) {
						// On cancel this returns null with a partly written file left on disk; the
						// finally block still closes both streams and disconnects.
						if (isCancelled()) {
							inputStream.close();
							return null;
						}
						total += count;
						// Servers that send no length give -1, so no progress is shown. Example:
						// min 10, max 50, 2048 of 4096 bytes gives 0.5 × 40 + 10 = 30.
						if (contentLength > 0) {
							// map this file's progress into [percentageMin, percentageMax]
							int percent = (int) (((float) total / (float) contentLength) * (percentageMax - percentageMin)) + percentageMin;
							publishProgress(new Integer[]{Integer.valueOf(percent)});
						}
						fileOutputStream.write(buf, 0, count);
					}
					return fileName;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (fileOutputStream != null)
						fileOutputStream.close();
					if (inputStream != null)
						inputStream.close();
				} catch (IOException e) {
				}
				if (urlConnection != null)
					urlConnection.disconnect();
			}
			return null;
		}

		private Uri insertFontRecord(String packagename, String title, String fontIconFile, String fontFile) {
			ContentResolver contentresolver = activity.getContentResolver();
			Uri result = null;
			try {
				ContentValues contentvalues = new ContentValues();
				contentvalues.put("package_name", packagename);
				contentvalues.put("package_title", title);
				contentvalues.put("font_icon_file", fontIconFile);
				contentvalues.put("font_file", fontFile);
				contentvalues.put("update_time", Long.valueOf(System.currentTimeMillis()));
				// Marks the new row with show_new set to 1 and stamps update_time with the current
				// wall-clock time.
				int show_new = 1;
				contentvalues.put("show_new", Integer.valueOf(show_new));
				result = contentresolver.insert(ProviderUris.fontUri, contentvalues);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}
}
