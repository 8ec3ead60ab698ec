/*
 * Downloads and installs the selected filter package in the background while a progress dialog
 * shows 0 to 100 percent. startDownload checks the activity's selection and starts a DownloadTask
 * on the thread pool. The task deletes the package's provider rows and old folder, streams the
 * archive into the package folder, extracts it there, deletes the archive and inserts a fresh
 * provider row. Progress runs 0–10 for cleanup, 10–80 for download and 80–100 for extraction.
 * Cancelling the dialog or calling release cancels the task; otherwise onPostExecute updates the
 * install flag, the install button and a result prompt.
 */
package nono.camera.activity.filterpreview;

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
import nono.camera.activity.FilterPreviewActivity;
import nono.camera.model.PackageFilter;
import nono.camera.provider.ProviderUris;
import nono.camera.storage.DefaultFontStorage;
import nono.camera.storage.FilterDir;
import nono.camera.storage.StorageRegistry;

/**
 * Holds at most one DownloadTask and its dialog at a time; the inner task reads and replaces both
 * fields through FilterDownloader.this.
 */
public final class FilterDownloader {

    // host activity reference
    private FilterPreviewActivity activity;

    // current running task
    private DownloadTask downloadTask;

    // downloading progress dialog
    private MaterialDialog progressDialog;

    public FilterDownloader(FilterPreviewActivity activity) {
        this.activity = activity;
        this.downloadTask = null;
        this.progressDialog = null;
    }

    /**
     * Cancelling first means AsyncTask will not call onPostExecute for the old task, so nothing
     * touches the dialog after it is dismissed and dropped here.
     */
    public final void release() {
        this.cancelDownload();
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        this.progressDialog = null;
    }

    /**
     * Returns silently when nothing is selected, the filter is already installed, a task is still
     * running, or any field the task needs is empty.
     */
    public final void startDownload() {
        PackageFilter selectedFilter = this.activity.getSelectedFilter();
        if (selectedFilter != null) {
            // no need if already installed
            // no need if download task already running
            if (selectedFilter.mInstalled || BitmapScaleUtils.isRunning(downloadTask)) {
                return;
            }

            // data validation
            if (TextUtils.isEmpty(selectedFilter.mPackageName)
                    || TextUtils.isEmpty(selectedFilter.mPackageTitle)
                    || TextUtils.isEmpty(selectedFilter.mPackageCategory)
                    || TextUtils.isEmpty(selectedFilter.mPackageIdList)
                    || TextUtils.isEmpty(selectedFilter.mFilterFile)
                    || selectedFilter.mFilterFileSize == 0) {
                return;
            }

            // A fresh task is built for each attempt because an AsyncTask instance can execute
            // only once; keeping it in the field lets cancelDownload and the running check find
            // it.
            this.downloadTask = new DownloadTask();
            // The thread pool executor lets this task run alongside other AsyncTasks instead of
            // waiting behind them on the default serial executor.
            this.downloadTask.executeOnExecutor
                    (AsyncTask.THREAD_POOL_EXECUTOR, selectedFilter);
        }
    }

    /**
     * cancel(true) interrupts the worker thread, and the loops in DownloadTask poll isCancelled to
     * stop early. Clearing the field lets the next startDownload start a new task.
     */
    final void cancelDownload() {
        if (BitmapScaleUtils.isRunning(downloadTask)) {
            downloadTask.cancel(true);
        }
        this.downloadTask = null;
    }

    /**
     * Takes one PackageFilter, publishes integer percentages and yields true only when extraction
     * and the provider insert both succeed. Each stage is followed by an isCancelled check so a
     * cancelled task stops before the next stage.
     */
    final class DownloadTask extends AsyncTask<PackageFilter, Integer, Boolean> {

        @Override
        protected final Boolean doInBackground(PackageFilter... params) {
            // download target package filter information
            PackageFilter packageFilter = params[0];
            String packageName = packageFilter.mPackageName;
            String packageTitle = packageFilter.mPackageTitle;
            String packageCategory = packageFilter.mPackageCategory;
            String packageIdList = packageFilter.mPackageIdList;
            String packageFilterFile = packageFilter.mFilterFile;
            int packageFilterFileSize = packageFilter.mFilterFileSize;

            // init progress
            publishProgress(0);
            if (isCancelled()) {
                return false;
            }

            // delete old install records
            deleteRecords(packageName);
            publishProgress(5);
            if (isCancelled()) {
                return false;
            }

            // move old install records
            FilterDir filterDir =
                    StorageRegistry.getFilter(FilterDownloader.this.activity);
            // Only runs while external storage is mounted, the same condition downloadFile uses
            // before creating the folder.
            if (FilterDir.isExternalStorageMounted()
                    && filterDir.exists(packageName)) {
                // Appending the current time in milliseconds gives a name that is unlikely to
                // exist yet in the filter directory.
                String dest = packageName + System.currentTimeMillis();
                File src = filterDir.getFile(packageName);
                File renamed = filterDir.getFile(dest);
                // Renaming before removal frees the packageName path at once, so downloadFile
                // finds no folder and creates an empty one for the new files.
                src.renameTo(renamed);
                filterDir.removeFile(dest);
            }
            publishProgress(10);
            if (isCancelled()) {
                return false;
            }

            // download filter file
            String filterFile = downloadFile
                    (packageName, packageFilterFile, packageFilterFileSize, 10, 80);
            if (!TextUtils.isEmpty(filterFile)) {
                // first judge flag: download complete
                if (isCancelled()) {
                    return false;
                }

                // unzip filter file
                boolean succeeded = unzipFile(filterFile, 80, 100);
                if (succeeded) {
                    // second judge flag: unzip complete
                    if (isCancelled()) {
                        return false;
                    }

                    // modify download records
                    Uri insertedUri = insertFilterRecord
                            (packageName, packageTitle, packageCategory, packageIdList);
                    if (insertedUri != null) {

                        // success, turn local flag of installed on
                        return true;
                    }
                }
            }

            // failed
            return false;
        }

        /**
         * AsyncTask calls this on the main thread only for tasks that were not cancelled. It acts
         * only while the dialog is still showing, and it updates the activity's current selection,
         * not necessarily the filter handed to the task.
         */
        @Override
        protected final void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (FilterDownloader.this.progressDialog != null
                    && FilterDownloader.this.progressDialog.isShowing()) {
                FilterDownloader.this.progressDialog.dismiss();

                PackageFilter selectedFilter = FilterDownloader.this.activity.getSelectedFilter();
                if (selectedFilter != null) {
                    // A false result clears the installed flag, so the install button becomes
                    // visible again.
                    selectedFilter.mInstalled = result;

                    // refresh installation display
                    FilterDownloader.this.activity.refreshInstallButton();

                    // prompt user that installation done
                    if (result) {
                        new MaterialDialog.Builder(FilterDownloader.this.activity)
                                .content(R.string.promptInstallSucceeded)
                                .positiveText(R.string.actionOk)
                                .show();

                        // analytics
                        BitmapScaleUtils.trackEvent
                                (FilterDownloader.this.activity,
                                        "download_filter_success", "download", null);
                    } else {
                        new MaterialDialog.Builder(FilterDownloader.this.activity)
                                .content(R.string.promptInstallFailed)
                                .positiveText(R.string.actionOk)
                                .show();
                    }
                }
            }
        }

        /**
         * values[0] is a percentage from 0 to 100, matching the maximum of 100 given to the dialog
         * in onPreExecute.
         */
        @Override
        protected final void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            if (FilterDownloader.this.progressDialog != null
                    && FilterDownloader.this.progressDialog.isShowing()) {
                FilterDownloader.this.progressDialog.setProgress(values[0]);
            }
        }

        /**
         * Runs on the main thread before doInBackground, so the dialog exists before the first
         * publishProgress reaches onProgressUpdate.
         */
        @Override
        protected final void onPreExecute() {
            super.onPreExecute();

            // prompt progress bar
            if (FilterDownloader.this.progressDialog != null
                    && FilterDownloader.this.progressDialog.isShowing()) {
                FilterDownloader.this.progressDialog.dismiss();
            }
            // The builder creates a determinate bar with maximum 100, and the cancel listener
            // routes a dialog cancel to cancelDownload.
            FilterDownloader.this.progressDialog = new MaterialDialog.Builder(FilterDownloader.this.activity)
                    .title(R.string.promptInstallInAction)
                    .progress(false, 100, false)
                    .cancelListener(new DownloadCancelListener(FilterDownloader.this))
                    .build();
            // Only touches outside are blocked; the back key can still cancel the dialog and
            // therefore the download.
            FilterDownloader.this.progressDialog.setCanceledOnTouchOutside(false);
            FilterDownloader.this.progressDialog.show();
        }

        // delete old filter records
        private int deleteRecords(String packageName) {
            int deletedRecords = 0;
            ContentResolver resolver = FilterDownloader.this.activity.getContentResolver();
            String whereClause = "package_name=?";
            String[] selectionArgs = { packageName };
            try {
                deletedRecords = resolver.delete
                        (ProviderUris.filterUri, whereClause, selectionArgs);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
            return deletedRecords;
        }

        /**
         * Saves the response body under the package folder and returns its path, or null on a
         * non-200 reply, any exception or cancellation. The finally block closes both streams and
         * disconnects in all cases.
         */
        private String downloadFile(String packageName,
                                    String downloadUrl, int urlFileSize,
                                    int startProgress, int totalProgress) {
            // create directory if not exists
            FilterDir filterDir =
                    StorageRegistry.getFilter(FilterDownloader.this.activity);
            if (FilterDir.isExternalStorageMounted()
                    && !filterDir.exists(packageName)) {
                ((DefaultFontStorage)filterDir).mkdirs(packageName);
            }
            // guess download file name
            String filterFileName = URLUtil.guessFileName(downloadUrl, null, null);
            InputStream inStream = null;
            OutputStream outStream = null;
            HttpURLConnection httpUrlConnection = null;
            try {
                // download
                URL url = new URL(downloadUrl);
                httpUrlConnection = (HttpURLConnection) url.openConnection();
                httpUrlConnection.connect();
                // Any other status skips the body and falls through to the null return after
                // cleanup.
                if (httpUrlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // content length, -1 if the server did not report it
                    int fileLength = httpUrlConnection.getContentLength();
                    if (fileLength <= 0) {
                        // server reported no length, use given size instead
                        fileLength = urlFileSize;
                    }

                    // download the file, to the file directory
                    inStream = httpUrlConnection.getInputStream();
                    String destFile = filterDir.resolvePath(packageName, filterFileName);
                    outStream = new FileOutputStream(destFile);
                    byte[] data = new byte[4096];
                    long total = 0;
                    int count;
                    // Reads in blocks of up to 4096 bytes until the stream reports end of data.
                    while ((count = inStream.read(data)) != -1) {
                        // allow canceling
                        if (isCancelled()) {
                            // The finally block still runs after this return, closing the output
                            // file and disconnecting.
                            inStream.close();
                            return null;
                        }
                        total += count;
                        StringBuilder sb = new StringBuilder();
                        sb.append("total: ").append(total)
                                .append(", file length: ").append(fileLength);
                        // publishing the progress
                        if (fileLength > 0) {
                            float downloaded = total;
                            float downloadSize = fileLength;
                            float portion = downloaded / downloadSize;
                            float increment = (totalProgress - startProgress) * portion;
                            publishProgress((int) (startProgress + increment));
                        }
                        outStream.write(data, 0, count);
                    }
                    // Returning from inside the try still runs the finally block before the path
                    // reaches the caller.
                    return destFile;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Close failures are ignored, so a successful download is not turned into a
                // failure by cleanup.
                try {
                    if (outStream != null) {
                        outStream.close();
                    }
                    if (inStream != null) {
                        inStream.close();
                    }
                } catch (IOException ignore) {

                }
                if (httpUrlConnection != null) {
                    httpUrlConnection.disconnect();
                }
            }
            return null;
        }

        /**
         * Extracts each archive entry into the archive's own folder and returns true only when
         * every entry was written without an exception or cancellation. When the archive and its
         * folder exist, the archive is deleted afterwards whether extraction succeeded or failed.
         */
        private boolean unzipFile(String filterFile,
                                  int startProgress, int totalProgress) {
            boolean result = false;
            if (!TextUtils.isEmpty(filterFile)) {
                File src = new File(filterFile);
                File dest = src.getParentFile();
                if (src.exists() && dest.exists()) {
                    // Progress jumps to 80 here and to 100 at the end; no steps are published
                    // during extraction.
                    publishProgress(80);
                    BufferedInputStream srcStream;
                    FileOutputStream destStream = null;
                    ZipInputStream zipStream = null;
                    ZipEntry nextEntry;
                    try {
                        srcStream = new BufferedInputStream(new FileInputStream(src));
                        zipStream = new ZipInputStream(srcStream);
                        // The canonical form of the destination is computed once so each entry's
                        // resolved path can be compared with it.
                        String destPath = dest.getCanonicalPath();
                        byte[] data = new byte[8192];
                        while ((nextEntry = zipStream.getNextEntry()) != null) {
                            File nextFile = new File(dest, nextEntry.getName());
                            // keep entries inside the destination directory
                            String nextPath = nextFile.getCanonicalPath();
                            // With destination /d/pkg, an entry named ../x.png resolves to
                            // /d/x.png and throws, which ends extraction with false. Appending the
                            // separator stops a sibling such as /d/pkgX from passing the prefix
                            // test.
                            if (!nextPath.equals(destPath)
                                    && !nextPath.startsWith(destPath + File.separator)) {
                                throw new IOException
                                        ("Zip entry outside target directory: " +
                                                nextEntry.getName());
                            }
                            // A directory entry needs itself created, while a file entry needs its
                            // parent folder; mkdirs also creates any missing ancestors.
                            File nextDir = nextEntry.isDirectory() ? nextFile : nextFile.getParentFile();
                            if (!nextDir.isDirectory() && !nextDir.mkdirs()) {
                                throw new FileNotFoundException
                                        ("Failed to ensure directory: " +
                                                nextDir.getAbsolutePath());
                            }
                            if (nextEntry.isDirectory()) {
                                // skip folder unzip
                                continue;
                            }
                            // A new output stream is opened for each file entry and closed at the
                            // end of that entry; the finally block closes the last one if an error
                            // interrupts it.
                            destStream = new FileOutputStream(nextFile);
                            int count;
                            while ((count = zipStream.read(data)) != -1) {
                                // Returns false through the finally block, which skips the archive
                                // deletion and the final progress update below.
                                if (isCancelled()) {
                                    return result;
                                }
                                destStream.write(data, 0, count);
                            }
                            destStream.close();
                        }
                        result = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (destStream != null) {
                                destStream.close();
                            }
                            if (zipStream != null) {
                                zipStream.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // junk zip file anyway
                    src.delete();

                    // finish progress
                    publishProgress(100);
                }
            }

            return result;
        }

        /**
         * Inserts a row describing the package, with the current time as update_time and fixed
         * values for type, show_new and deleted. Returns the provider's Uri, or null when the
         * insert throws or the provider returns null.
         */
        private Uri insertFilterRecord(String packageName, String packageTitle,
                                       String packageCategory, String packageIdList) {
            Uri insertedUri = null;
            ContentResolver resolver = FilterDownloader.this.activity.getContentResolver();
            try {
                // package information for insertion
                ContentValues contentValues = new ContentValues();
                contentValues.put("package_name",
                        packageName);
                contentValues.put("package_title",
                        packageTitle);
                contentValues.put("package_category",
                        packageCategory);
                contentValues.put("update_time",
                        System.currentTimeMillis());
                contentValues.put("id_list",
                        packageIdList);
                contentValues.put("type",
                        1);
                contentValues.put("show_new",
                        1);
                contentValues.put("deleted",
                        0);

                // insert into database
                insertedUri = resolver.insert
                        (ProviderUris.filterUri, contentValues);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return insertedUri;
        }
    }
}
