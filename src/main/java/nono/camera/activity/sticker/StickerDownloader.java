/*
 * Downloads and installs a sticker package for the preview activity. startDownload starts a
 * DownloadTask, which removes the package's old provider rows and folder, streams the zip into the
 * sticker directory, unpacks it next to itself and inserts a new provider row. The task builds a
 * progress dialog in onPreExecute and stores it in the downloader's progressDialog; it reports
 * progress from 0 to 100 through that dialog. Cancelling the dialog or calling dispose cancels the
 * task. On completion the task sets the sticker's installed flag, refreshes the activity's install
 * button and shows a success or failure dialog.
 */
package nono.camera.activity.sticker;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.URLUtil;

import carbon.BitmapScaleUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import nono.camera.R;
import nono.camera.activity.StickerPreviewActivity;
import nono.camera.model.PackageSticker;
import nono.camera.prefs.PrefsManager;
import nono.camera.provider.ProviderUris;
import nono.camera.storage.DefaultFontStorage;
import nono.camera.storage.StickerDir;
import nono.camera.storage.StorageRegistry;

public final class StickerDownloader {
    /**
     * Package-private so that DismissListener and the task can reach the activity for dialogs,
     * preferences context and the content resolver.
     */
    StickerPreviewActivity activity;

    /**
     * Holds the current task, or null when none has been started or it was cancelled;
     * startDownload uses it to keep to one task at a time.
     */
    private DownloadTask downloadTask;
    /**
     * Set by the task's onPreExecute; the task's UI callbacks act only while this dialog is
     * non-null and showing.
     */
    private MaterialDialog progressDialog;

    public StickerDownloader(StickerPreviewActivity activity) {
        this.activity = activity;
        this.downloadTask = null;
        this.progressDialog = null;
    }

    public final void dispose() {
        this.cancelDownload();

        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        // Clearing the reference makes any late onProgressUpdate or onPostExecute from an old task
        // skip all UI work.
        this.progressDialog = null;
    }

    public final void startDownload() {
        PackageSticker sticker = this.activity.getSticker();
        // Starts nothing when the sticker is already installed, a task is judged running by
        // BitmapScaleUtils.isRunning, any package field is empty, or the declared size is 0; in
        // those cases the call has no effect.
        if (null != sticker
                && !sticker.mInstalled
                && !BitmapScaleUtils.isRunning(this.downloadTask)
                && !TextUtils.isEmpty(sticker.mPackageName)
                && !TextUtils.isEmpty(sticker.mPackageTitle)
                && !TextUtils.isEmpty(sticker.mPackageIdList)
                && !TextUtils.isEmpty(sticker.mStickerFile)
                && 0 != sticker.mStickerFileSize) {
            this.downloadTask = new DownloadTask();
            // The thread pool executor lets this task run alongside other AsyncTasks instead of
            // waiting behind them in the default serial queue.
            this.downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sticker);
        }
    }

    final void cancelDownload() {
        if (BitmapScaleUtils.isRunning(this.downloadTask)) {
            // Passing true interrupts the worker thread; the task also polls isCancelled between
            // stages and inside its copy loops.
            this.downloadTask.cancel(true);
        }
        this.downloadTask = null;
    }

    /**
     * Each stage covers a fixed slice of the 0 to 100 bar: 0 to 5 rows, 5 to 10 folder, 10 to 80
     * download, 80 to 100 unzip. It returns TRUE only if every stage succeeds.
     */
    final class DownloadTask extends AsyncTask<PackageSticker, Integer, Boolean> {
        private StickerDownloader downloader;

        private DownloadTask() {
            this.downloader = StickerDownloader.this;
        }

        @Override
        protected final Boolean doInBackground(PackageSticker... params) {
            // startDownload passes exactly one sticker, so only the first argument is read.
            PackageSticker sticker = params[0];
            String pkg_name = sticker.mPackageName;
            String pkg_title = sticker.mPackageTitle;
            String pkg_id_list = sticker.mPackageIdList;
            String pkg_file = sticker.mStickerFile;
            int fileSize = sticker.mStickerFileSize;


            publishProgress(0);

            // Once the task is cancelled, AsyncTask calls onCancelled instead of onPostExecute, so
            // the sticker's installed flag and dialogs stay as they were.
            if (isCancelled()) {
                return Boolean.FALSE;
            }

            // 0 - 5，刪除舊資料
            deleteOldRows(pkg_name);

            publishProgress(5);

            if (isCancelled()) {
                return Boolean.FALSE;
            }

            // 5 - 10，刪除舊 Sticker 資料夾
            StickerDir sticker_dir = StorageRegistry.getSticker(downloader.activity);
            // The timestamp suffix gives the old folder a new unique name, so pkg_name is free at
            // once and downloadFile recreates it even if the removal is partial.
            if (StickerDir.isExternalStorageMounted() && sticker_dir.exists(pkg_name)) {
                // 先改名再刪除
                String new_folder_name = pkg_name + System.currentTimeMillis();
                File src = sticker_dir.getFile(pkg_name);
                File renamed = sticker_dir.getFile(new_folder_name);
                src.renameTo(renamed);
                sticker_dir.removeFile(new_folder_name);
            }

            publishProgress(10);

            if (isCancelled()) {
                return Boolean.FALSE;
            }

            // 10 - 80，下載並存檔
            String zipFile = downloadFile(pkg_name, pkg_file, fileSize, 10, 80);
            if (TextUtils.isEmpty(zipFile)) {
                return Boolean.FALSE;
            }

            if (isCancelled()) {
                return Boolean.FALSE;
            }

            // 80 - 100，解壓縮
            boolean unzip = unzipFile(zipFile, 80, 100);
            if (!unzip) {
                return Boolean.FALSE;
            }

            if (isCancelled()) {
                return Boolean.FALSE;
            }

            // 寫入新資料
            Uri uri = insertPackage(pkg_name, pkg_title, pkg_id_list);
            if (uri != null) {
                return Boolean.TRUE;
            } else {
                return Boolean.FALSE;
            }
        }

        @Override
        protected final void onPostExecute(Boolean result) {
            super.onPostExecute(result);


            // A missing or already closed dialog means dispose ran or the user cancelled, so the
            // result is ignored.
            if (null != downloader.progressDialog && downloader.progressDialog.isShowing()) {
                downloader.progressDialog.dismiss();
                PackageSticker sticker = downloader.activity.getSticker();
                if (null != sticker) {
                    // 修改下載狀態
                    sticker.mInstalled = result;
                    // 通知介面需要刷新
                    downloader.activity.refreshInstallButton();
                    if (result) {
                        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(downloader.activity)
                                .content(R.string.download_success)
                                .positiveText(R.string.ok);
                        // 下載成功
                        PrefsManager prefs = PrefsManager.getInstance();
                        // The count rises only on successful downloads and is stored before the
                        // rating check reads it.
                        int download_sticker_count = prefs.getDownloadStickerCount() + 1;
                        prefs.setDownloadStickerCount(download_sticker_count);
                        if (!prefs.isRated()) {
                            // Example: on the 8th success with 1 earlier prompt, 8 % 4 is 0 and 1
                            // < 3, so the dismiss listener is attached; on the 9th success, or
                            // once 3 prompts are reached, the plain dialog is shown.
                            if (0 == download_sticker_count % 4 && prefs.getDownloadStickerRateCount() < 3) {
                                dialogBuilder.dismissListener(new DismissListener(downloader));
                                dialogBuilder.show();
                            } else {
                                dialogBuilder.show();
                            }
                        } else {
                            dialogBuilder.show();
                        }
                        BitmapScaleUtils.trackEvent(downloader.activity, "download_sticker_success", "download", null);
                    } else {
                        // Any failure, including an empty download, a bad zip or a failed insert,
                        // ends up in this generic message.
                        new MaterialDialog.Builder(downloader.activity)
                                .content(R.string.download_failed)
                                .positiveText(R.string.ok)
                                .show();
                    }
                }
            }
        }

        @Override
        protected final void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);


            if (null != downloader.progressDialog && downloader.progressDialog.isShowing()) {
                // Values are absolute positions on the 0 to 100 bar, since the dialog's maximum is
                // set to 100 in onPreExecute.
                downloader.progressDialog.setProgress(progress[0]);
            }
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();

            // Any dialog still showing from an earlier run is closed before its reference is
            // replaced.
            if (null != downloader.progressDialog && downloader.progressDialog.isShowing()) {
                downloader.progressDialog.dismiss();
            }
            // The bar is determinate with a maximum of 100, and backing out of the dialog cancels
            // the download through CancelListener.
            downloader.progressDialog = new MaterialDialog.Builder(downloader.activity)
                    .title(R.string.downloading)
                    .progress(false, 100, false)
                    .cancelListener(new CancelListener(downloader))
                    .build();
            // Touching outside the dialog does not cancel it, so only an explicit cancel such as
            // back stops the download.
            downloader.progressDialog.setCanceledOnTouchOutside(false);
            downloader.progressDialog.show();
        }

        /**
         * Removes every provider row whose package_name matches. Errors are printed and swallowed,
         * returning 0, so the install goes on regardless.
         */
        private int deleteOldRows(String packageName) {
            int result = 0;
            ContentResolver resolver = downloader.activity.getContentResolver();
            String selection = "package_name=?";
            String[] args = {packageName};
            try {
                result = resolver.delete(ProviderUris.stickerUri, selection, args);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Streams pkgFile into the package folder under the file name guessed from the URL,
         * mapping byte progress onto the start to end range of the bar. Returns the local path, or
         * null on failure or cancel.
         */
        private String downloadFile(String packageName, String pkgFile, int fileSize, int start, int end) {
            String destFile = null;
            StickerDir sticker_dir = StorageRegistry.getSticker(downloader.activity);
            // The cast relies on the registry's sticker dir being a DefaultFontStorage, which
            // provides mkdirs.
            if (StickerDir.isExternalStorageMounted() && !sticker_dir.exists(packageName)) {
                ((DefaultFontStorage) sticker_dir).mkdirs(packageName);
            }
            String fileName = URLUtil.guessFileName(pkgFile, null, null);
            HttpURLConnection conn = null;
            InputStream is = null;
            OutputStream os = null;
            try {
                conn = (HttpURLConnection) new URL(pkgFile).openConnection();
                conn.connect();
                // server 回應 200
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // getContentLength gives -1 when the server sends no length, so the sticker's
                    // declared size is used instead.
                    int fileLength = conn.getContentLength();
                    // 如果沒有抓到 server 的檔案大小，使用 sticker 的資料
                    if (0 >= fileLength) {
                        fileLength = fileSize;
                    }

                    // 以下為正式下載
                    is = conn.getInputStream();
                    destFile = sticker_dir.resolvePath(packageName, fileName);
                    os = new FileOutputStream(destFile);
                    long total = 0;

                    byte data[] = new byte[4096];
                    int count;
                    // Reads up to 4096 bytes at a time and checks for cancel before writing each
                    // chunk.
                    while ((count = is.read(data)) != -1) {
                        if (isCancelled()) {
                            is.close();
                            return null;
                        }
                        total += count;
                        if (fileLength > 0) {
                            // Example: with start 10, end 80, fileLength 1000 and total 500, 500 /
                            // 1000 * 70 is 35, so progress 45 is published.
                            int percent = (int) ((float) total / fileLength * (end - start));
                            publishProgress(percent + start);
                        }
                        os.write(data, 0, count);
                    }
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                // Both streams are closed on every exit, including early returns; close errors are
                // ignored so that disconnect still runs.
                try {
                    if (os != null) {
                        os.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    // do nothing
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return destFile;
        }

        /**
         * Unpacks every entry into the zip's own folder and deletes the zip afterwards. It fails
         * on an empty path, a missing zip or folder, an entry that escapes the folder, or a
         * directory it cannot create.
         */
        private boolean unzipFile(String zipFile, int start, int end) {
            boolean result = false;
            if (!TextUtils.isEmpty(zipFile)) {
                File zip = new File(zipFile);
                File location = zip.getParentFile();    // 在 zip 的同目錄解開
                // Returns before any progress is published, so the bar stays at 80.
                if (!zip.exists() || !location.exists()) {
                    return false;
                }

                publishProgress(start);

                ZipInputStream zin = null;
                FileOutputStream fout = null;
                try {
                    zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zip)));
                    ZipEntry ze;
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((ze = zin.getNextEntry()) != null) {
                        // 建路徑
                        File path = new File(location, ze.getName());
                        // 防止路徑跳出解壓目錄
                        String basePath = location.getCanonicalPath();
                        String entryPath = path.getCanonicalPath();
                        // Comparing canonical paths rejects entries such as "../x" that resolve
                        // outside the folder; the exception ends the whole unzip as a failure.
                        if (!entryPath.equals(basePath) && !entryPath.startsWith(basePath + File.separator)) {
                            throw new FileNotFoundException("Invalid zip entry: " + ze.getName());
                        }
                        File unzipFile;
                        // A directory entry needs its own path created; a file entry needs only
                        // its parent, since entries may come without a separate directory entry.
                        if (ze.isDirectory()) {
                            unzipFile = path;
                        } else {
                            unzipFile = path.getParentFile();
                        }

                        if (!unzipFile.isDirectory() && !unzipFile.mkdirs()) {
                            throw new FileNotFoundException("Failed to ensure directory: " + unzipFile.getAbsolutePath());
                        }

                        if (!ze.isDirectory()) {
                            fout = new FileOutputStream(path);
                            while ((count = zin.read(buffer)) != -1) {
                                // A cancel returns straight away, skipping the zip delete and the
                                // final progress step.
                                if (isCancelled()) {
                                    fout.close();
                                    zin.close();
                                    return false;
                                }
                                fout.write(buffer, 0, count);
                            }
                            fout.close();
                        }
                    }
                    // Reached only when every entry has been written.
                    result = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    result = false;
                } finally {
                    try {
                        if (fout != null) {
                            fout.close();
                        }
                        if (zin != null) {
                            zin.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The zip is deleted after both success and failure, but not after a cancel, which
                // returns earlier.
                zip.delete();
                publishProgress(end);
            }
            return result;
        }

        /**
         * Inserts the new package row marked as not deleted, with the current time as update_time.
         * Returns its Uri, or null when the provider throws.
         */
        private Uri insertPackage(String package_name, String package_title, String id_list) {
            ContentResolver resolver = downloader.activity.getContentResolver();
            Uri package_uri = null;
            try {
                ContentValues values = new ContentValues();
                values.put("package_name", package_name);
                values.put("package_title", package_title);
                values.put("update_time", System.currentTimeMillis());
                values.put("id_list", id_list);
                // 型態，2: sticker
                values.put("type", 2);
                values.put("deleted", 0);
                package_uri = resolver.insert(ProviderUris.stickerUri, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return package_uri;
        }
    }
}
