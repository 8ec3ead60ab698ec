/*
 * Shows a paged list of downloadable wallpaper packages and lets the user download one or hand an
 * installed one back to the host activity. ListLoadTask fetches each page in the background,
 * parses the JSON and marks packages already recorded in the wallpaper content provider as
 * installed. A click resolves the package name from a view tag, then either returns the local file
 * or starts DownloadTask. DownloadTask clears the old record and files, downloads the preview and
 * then the wallpaper file, inserts a new provider record and reports progress to a shared progress
 * dialog. The tasks, dialog, adapter and page counter are fields that the view lifecycle creates
 * and tears down.
 */
package nono.camera.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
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
import java.util.ArrayList;
import java.util.List;

import nono.camera.R;
import nono.camera.adapter.PackageWallpaperAdapter;
import nono.camera.manager.UrlFetcher;
import nono.camera.model.PackageWallpaper;
import nono.camera.provider.ProviderUris;
import nono.camera.storage.StorageDir;
import nono.camera.storage.StorageRegistry;
import nono.camera.widget.OnLoadMoreListener;
import nono.camera.widget.PaginationListView;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WallpaperFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, OnLoadMoreListener {

    /**
     * Read and replaced by both background tasks' UI-thread callbacks, so it may be null after
     * onDestroyView.
     */
    PackageWallpaperAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private PaginationListView listView;
    /**
     * Shared between DownloadTask's callbacks, DialogCancelListener and onDestroyView; each user
     * checks it is non-null and showing before touching it.
     */
    private MaterialDialog progressDialog;
    /**
     * Index of the next page to request; only a non-empty page result advances it.
     */
    private int page;
    /**
     * At most one list fetch and one download are tracked at a time; starting a new fetch cancels
     * the previous one.
     */
    private ListLoadTask listTask;
    private DownloadTask downloadTask;

    /**
     * Cancels with interruption only when BitmapScaleUtils.isRunning reports the task, and clears
     * the field either way so a later fetch starts fresh.
     */
    private void cancelListTask() {
        if (BitmapScaleUtils.isRunning(this.listTask)) this.listTask.cancel(true);
        this.listTask = null;
    }

    /**
     * Also reached from DialogCancelListener when the progress dialog is cancelled; clearing the
     * field lets download start a new task afterwards.
     */
    final void cancelDownload() {
        if (BitmapScaleUtils.isRunning(this.downloadTask)) this.downloadTask.cancel(true);
        this.downloadTask = null;
    }

    @SuppressWarnings("unused")
    public static WallpaperFragment newInstance() {
        return new WallpaperFragment();
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    /**
     * Wires the refresh layout, a fresh adapter and the pagination list to this fragment, and
     * resets paging and task state so every new view starts from page 0 with no dialog or task.
     */
    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_wallpaper, container, false);

        this.refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        this.refreshLayout.setOnRefreshListener(this);

        this.adapter = new PackageWallpaperAdapter(this.getContext());
        this.adapter.setOnItemClickListener(this);

        this.listView = (PaginationListView) rootView.findViewById(R.id.list_view);
        this.listView.setOnLoadMoreListener(this);
        this.listView.setAdapter(this.adapter);

        this.progressDialog = null;
        this.page = 0;
        this.listTask = null;
        this.downloadTask = null;

        return rootView;
    }

    @Override
    public final void onDestroyView() {

        super.onDestroyView();

        this.refreshLayout.setOnRefreshListener(null);
        this.refreshLayout = null;

        this.listView.setAdapter(null);
        this.listView = null;
        this.adapter.setOnItemClickListener(null);
        this.adapter = null;

        // Both tasks are cancelled after the views are released; their UI callbacks check for null
        // views and adapter before acting.
        cancelListTask();
        cancelDownload();

        if (this.progressDialog != null && this.progressDialog.isShowing())
            this.progressDialog.dismiss();
        this.progressDialog = null;

        // 清空fragment
        final View fragmentContainer = getView();

        // Any child views held in a fragment_container view are removed when that container is
        // found.
        if (fragmentContainer != null) {

            final FrameLayout container = (FrameLayout) fragmentContainer.findViewById(R.id.fragment_container);

            if (container != null) {
                // 清空已有内容
                container.removeAllViews();
            }
        }
    }

    /**
     * Swaps in a new, empty adapter and stops the refresh spinner; no fetch is started here
     * directly.
     */
    @Override
    public final void onRefresh() {

        if (this.listView != null) {
            this.adapter = new PackageWallpaperAdapter(this.getContext());
            this.adapter.setOnItemClickListener(this);

            this.listView.setAdapter(this.adapter);
        }

        if (this.refreshLayout != null)
            this.refreshLayout.setRefreshing(false);
    }

    /**
     * Finds the view whose String tag holds the package name, looks that package up in the
     * adapter, and either returns the installed wallpaper or starts downloading it.
     */
    @Override
    public final void onClick(View view) {

        TextView packageNameView = null;

        // An item layout reads its sibling title_view, the title and attach button carry the tag
        // themselves, and the preview reads its sibling btn_attach; other ids leave
        // packageNameView null and the click is ignored.
        switch (view.getId()) {
            case R.id.item_layout:
                packageNameView = (TextView) ((RelativeLayout) view.getParent()).findViewById(R.id.title_view);
                break;
            case R.id.title_view:
            case R.id.btn_attach:
                packageNameView = (TextView) view;
                break;
            case R.id.preview_view:
                packageNameView = (TextView) ((RelativeLayout) view.getParent()).findViewById(R.id.btn_attach);
                break;
            default:
                break;
        }

        if (packageNameView != null) {

            final Object tag = packageNameView.getTag();

            // The tag must be a String; any other tag type, or no tag, ends the click.
            if (tag != null && tag instanceof String) {

                final String packageName = (String) tag;

                if (this.listView != null && this.adapter != null) {

                    final PackageWallpaper packageWallpaper = this.adapter.findByPackage(packageName);

                    if (packageWallpaper != null) {

                        switch (view.getId()) {
                            case R.id.item_layout:
                            case R.id.title_view:
                            case R.id.preview_view:
                            case R.id.btn_attach:
                                // mInstalled comes from the provider check during list parsing and
                                // is updated after each download finishes.
                                if (packageWallpaper.mInstalled) {
                                    useWallpaper(packageWallpaper);
                                } else {
                                    download(packageWallpaper);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts a download only when no download task is running, the package name is a single path
     * component and both URLs are non-empty; otherwise the click does nothing.
     */
    private void download(PackageWallpaper wallpaper) {

        if (wallpaper != null
                && !BitmapScaleUtils.isRunning(this.downloadTask)
                && isSingleFileName(wallpaper.mPackageName)
                && !TextUtils.isEmpty(wallpaper.mPreviewImage)
                && !TextUtils.isEmpty(wallpaper.mWallpaperFile)) {

            this.downloadTask = new DownloadTask();
            this.downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, wallpaper);
        }
    }

    /**
     * Accepts only a bare file name: for example "theme" passes, while "a/b" fails because new
     * File("a/b").getName() is "b", and "." and ".." are rejected outright, so resolved paths stay
     * within the package directory.
     */
    private static boolean isSingleFileName(String name) {
        return !TextUtils.isEmpty(name)
                && !".".equals(name)
                && !"..".equals(name)
                && name.equals(new File(name).getName());
    }

    /**
     * Looks up the stored file for the package; when one exists the host activity finishes with
     * RESULT_OK and a file Uri as its result data, and the click is tracked.
     */
    void useWallpaper(PackageWallpaper wallpaper) {

        if (wallpaper != null) {

            final String filePath = queryLocalPath(wallpaper.mPackageName);

            if (!TextUtils.isEmpty(filePath)) {

                final Activity hostActivity = getActivity();
                if (hostActivity != null) {
                    Intent resultData = new Intent();
                    resultData.setData(Uri.fromFile(new File(filePath)));

                    hostActivity.setResult(Activity.RESULT_OK, resultData);
                    hostActivity.finish();
                }

                // Tracking runs even when the activity was null and no result was set, as long as
                // a local path was found.
                BitmapScaleUtils.trackEvent(getActivity(), "wallpaper_click", "click", wallpaper.mPackageName);
            }
        }
    }

    /**
     * Restarts paging from page 0, cancelling any fetch in flight, and marks the list with state 1
     * while loading.
     */
    @Override
    public final void onAdapterChanged() {
        if (this.listView != null) {
            this.listView.setState(1);
            cancelListTask();
            this.page = 0;
            this.listTask = new ListLoadTask();
            this.listTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this.page);
        }
    }

    /**
     * Requests the current page index without resetting it; page only advances in
     * ListLoadTask.onPostExecute after a non-empty result.
     */
    @Override
    public final void onLoadMore() {
        if (this.listView != null) {
            this.listView.setState(1);
            cancelListTask();
            this.listTask = new ListLoadTask();
            this.listTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this.page);
        }
    }

    /**
     * Returns the on-disk path of the package's wallpaper file from the first matching provider
     * row, or null when the name is empty, no context is attached, no row matches or the query
     * throws.
     */
    private String queryLocalPath(String packageName) {

        String path = null;

        if (!TextUtils.isEmpty(packageName)) {

            final Context context = getContext();

            if (context != null) {

                Cursor cursor = null;

                try {

                    final ContentResolver resolver = context.getContentResolver();

                    final String[] selectionArgs = new String[]{packageName};

                    cursor = resolver.query(ProviderUris.wallpaperUri, ProviderUris.wallpaperColumns, "package_name=?",
                            selectionArgs, null);

                    if (cursor != null && cursor.getCount() > 0) {
                        // Only the first row is used if several rows share the package name.
                        cursor.moveToFirst();
                        // wallpaper_file
                        final String fileName = cursor.getString(3);
                        path = StorageRegistry.getWallpaper(context).resolvePath(packageName, fileName);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }

        return path;
    }

    /**
     * Runs a download off the UI thread with progress steps 0, 5 and 10 for cleanup, then 10 to 50
     * for the preview file and 50 to 90 for the wallpaper file.
     */
    final class DownloadTask extends AsyncTask<PackageWallpaper, Integer, Boolean> {

        private WallpaperFragment owner;

        /**
         * Set only once doInBackground has a context; if it stays null, onPostExecute shows
         * nothing and updates no item.
         */
        private String packageName;

        private DownloadTask() {
            super();

            this.owner = WallpaperFragment.this;
        }

        /**
         * Each step runs only if the previous one succeeded, and cancellation is checked before
         * cleanup and during each file copy; only a non-null Uri from the final insert yields
         * TRUE.
         */
        @Override
        protected final Boolean doInBackground(PackageWallpaper... params) {

            final PackageWallpaper wallpaper = params[0];

            final String packageName = wallpaper.mPackageName;
            final String previewUrl = wallpaper.mPreviewImage;
            final String wallpaperUrl = wallpaper.mWallpaperFile;

            final Context context = this.owner.getContext();

            if (context != null) {

                this.packageName = packageName;

                this.publishProgress(0);

                if (!this.isCancelled()) {
                    // The old provider record is deleted before the files, so if a later step
                    // fails the package no longer appears as installed.
                    deletePackageRecord(context, packageName);

                    this.publishProgress(5);

                    if (!this.isCancelled()) {

                        final StorageDir storage = StorageRegistry.getWallpaper(context);
                        // The existing package directory is renamed to the package name plus the
                        // current time before removal, so the original name is free for the new
                        // download.
                        if (StorageDir.isExternalStorageMounted() && storage.exists(packageName)) {
                            // 删除壁纸
                            final String old = packageName + System.currentTimeMillis();
                            final File src = storage.getFile(packageName);
                            final File renamed = storage.getFile(old);
                            src.renameTo(renamed);
                            storage.removeFile(old);
                        }

                        this.publishProgress(10);

                        // The preview must succeed before the wallpaper file is fetched; either
                        // returning null ends the task with FALSE.
                        final String previewFile = downloadFile(context, packageName, previewUrl, 10, 50);

                        if (!TextUtils.isEmpty(previewFile)) {

                            final String wallpaperFile = downloadFile(context, packageName, wallpaperUrl, 50, 90);

                            if (!TextUtils.isEmpty(wallpaperFile)) {

                                final Uri uri = insertWallpaperRecord(context, packageName, previewFile, wallpaperFile);

                                if (uri != null) {
                                    return Boolean.TRUE;
                                }
                            }
                        }
                    }
                }
            }

            return Boolean.FALSE;
        }

        /**
         * Acts only while the progress dialog is still showing; it then swaps the progress dialog
         * for a success dialog, whose positive action hands the package to UseWallpaperCallback,
         * or for a failure dialog.
         */
        @Override
        protected final void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            final Activity activity = this.owner.getActivity();
            if (activity != null && !TextUtils.isEmpty(this.packageName)
                    && this.owner.progressDialog != null && this.owner.progressDialog.isShowing()) {

                this.owner.progressDialog.dismiss();

                if (result) {

                    new MaterialDialog.Builder(activity).content(R.string.download_wallpaper_success)
                            .positiveText(R.string.use_wallpaper_confirm)
                            .onPositive(new UseWallpaperCallback(this.owner, this.packageName))
                            .negativeText(R.string.not_apply_positive)
                            .negativeColor(activity.getResources().getColor(R.color.accent))
                            .show();

                    BitmapScaleUtils.trackEvent(activity, "download_wallpaper_success", "download", null);

                } else {

                    new MaterialDialog.Builder(activity).content(R.string.warning_title)
                            .positiveText(R.string.download_wallpaper_failed)
                            .show();
                }

                // The adapter item's installed flag follows the result, so a failed download also
                // marks it as not installed.
                if (this.owner.adapter != null) {
                    PackageWallpaper wallpaper = this.owner.adapter.findByPackage(this.packageName);
                    if (wallpaper != null) {
                        wallpaper.mInstalled = result;
                        this.owner.adapter.notifyDataSetChanged();
                    }
                }
            }
        }

        /**
         * Progress values published by doInBackground stay between 0 and 90 on the dialog's 0 to
         * 100 scale.
         */
        @Override
        protected final void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            final int progress = values[0];

            if (this.owner.progressDialog != null && this.owner.progressDialog.isShowing())
                this.owner.progressDialog.setProgress(progress);
        }

        /**
         * Replaces any showing dialog with a new determinate progress dialog of maximum 100 whose
         * cancellation calls cancelDownload; runs on the UI thread before doInBackground.
         */
        @Override
        protected final void onPreExecute() {
            super.onPreExecute();

            final FragmentActivity activity = this.owner.getActivity();

            if (activity != null) {

                if (this.owner.progressDialog != null && this.owner.progressDialog.isShowing())
                    this.owner.progressDialog.dismiss();

                this.owner.progressDialog = new MaterialDialog.Builder(activity)
                        .title(R.string.wallpaper_download_progress_message).progress(false, 100, false)
                        .cancelListener(new DialogCancelListener(this.owner)).build();

                // A touch outside does not dismiss the dialog, but a cancel, for example the back
                // key, still triggers DialogCancelListener.
                this.owner.progressDialog.setCanceledOnTouchOutside(false);
                this.owner.progressDialog.show();
            }
        }

        /**
         * Returns the number of deleted rows, or 0 when the delete throws.
         */
        private int deletePackageRecord(Context context, String packageName) {

            int rows = 0;

            final ContentResolver resolver = context.getContentResolver();

            final String[] selectionArgs = new String[]{packageName};

            try {
                rows = resolver.delete(ProviderUris.wallpaperUri, "package_name=?", selectionArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return rows;
        }

        /**
         * Streams one URL into the package directory under a name guessed from the URL and returns
         * that bare name, not the full path, or null on an invalid name, non-200 response,
         * exception or cancellation.
         */
        private String downloadFile(Context context, String packageName, String urlString, int min, int max) {

            final StorageDir storage = StorageRegistry.getWallpaper(context);
            // The package directory is created only when external storage is mounted; otherwise
            // opening the output file may fail and the download returns null.
            if (StorageDir.isExternalStorageMounted()) {
                if (!storage.exists(packageName)) {
                    storage.mkdirs(packageName);    // 创建目录
                }
            }

            final String fileName = URLUtil.guessFileName(urlString, null, null);

            // Both names are checked again here because fileName comes from the remote URL.
            if (!isSingleFileName(packageName) || !isSingleFileName(fileName)) {
                return null;
            }

            InputStream inputStream = null;
            OutputStream outputStream = null;

            HttpURLConnection connection = null;

            try {

                URL url = new URL(urlString);
                connection = (HttpURLConnection) url.openConnection();

                connection.connect();

                // Only HTTP 200 proceeds; redirects or other codes end the download with null.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    final int contentLength = connection.getContentLength();

                    inputStream = connection.getInputStream();

                    final String destPath = storage.resolvePath(packageName, fileName);

                    outputStream = new FileOutputStream(destPath);

                    byte data[] = new byte[4096];

                    int count;
                    long total = 0;

                    while ((count = inputStream.read(data)) != -1) {

                        // Cancellation is checked after each chunk read of up to 4096 bytes, so a
                        // cancel takes effect within one chunk.
                        if (this.isCancelled()) {

                            inputStream.close();

                            return null;
                        }
                        total += count;

                        // publishing the progress....
                        if (contentLength > 0) {
                            // Progress scales linearly into the min..max band: with min 10, max
                            // 50, 500 of 1000 bytes read gives 0.5 * 40 + 10 = 30; with no length
                            // reported (0 or -1) no progress is published.
                            final float percentage = (float) total / ((float) contentLength);
                            final int progress = ((int) ((float) (max - min) * percentage)) + min;
                            this.publishProgress(progress);
                        }

                        outputStream.write(data, 0, count);
                    }

                } else return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                // Runs on every exit path, including the early cancellation return, closing both
                // streams and disconnecting.
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }

                    if (inputStream != null) {
                        inputStream.close();
                    }

                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }

            return fileName;
        }

        /**
         * Writes the package's new record with both stored file names and the current time in
         * milliseconds; returns null when the insert throws.
         */
        private Uri insertWallpaperRecord(Context context, String packageName, String previewFile, String wallpaperFile) {

            Uri uri = null;

            final ContentResolver resolver = context.getContentResolver();

            try {
                final ContentValues values = new ContentValues();
                values.put("package_name", packageName);
                values.put("wallpaper_preview_file", previewFile);
                values.put("wallpaper_file", wallpaperFile);
                values.put("update_time", System.currentTimeMillis());
                // Type 1 matches the mType set for every parsed server wallpaper.
                values.put("type", 1);

                uri = resolver.insert(ProviderUris.wallpaperUri, values);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return uri;
        }
    }

    /**
     * Fetches one page of the server wallpaper list in the background and updates the list view's
     * state and adapter on the UI thread.
     */
    final class ListLoadTask extends AsyncTask<Integer, Void, PackageWallpaper[]> {

        private WallpaperFragment owner;

        private ListLoadTask() {
            super();

            this.owner = WallpaperFragment.this;
        }

        @Override
        protected final PackageWallpaper[] doInBackground(Integer... params) {
            return fetchPage(params);
        }

        /**
         * Does nothing once the view has been torn down; a null result sets state 3, an empty page
         * state 0, and a non-empty page is handed to the adapter, sets state 2 and advances page.
         */
        @Override
        protected final void onPostExecute(PackageWallpaper[] wallpapers) {
            super.onPostExecute(wallpapers);

            if (this.owner.listView != null && this.owner.adapter != null) {
                if (wallpapers == null) {
                    this.owner.listView.setState(3);
                } else if (wallpapers.length == 0) {
                    this.owner.listView.setState(0);
                } else {
                    this.owner.adapter.setWallpapers(wallpapers);
                    this.owner.listView.setState(2);
                    ++this.owner.page;
                }
            }
        }

        /**
         * Requests the page given as the first parameter with a page size of 20; any fetch
         * exception turns into a null body, which parseWallpapers maps to a null result.
         */
        private PackageWallpaper[] fetchPage(Integer... params) {

            final int current = params[0];

            StringBuilder urlBuilder = new StringBuilder(BitmapScaleUtils.buildApiUrl(this.owner.getContext(), "/fonteee/api/list_wallpaper"));
            urlBuilder.append("&current_page=").append(current);
            urlBuilder.append("&page_count=20");

            final String url = urlBuilder.toString();

            String body;
            try {
                UrlFetcher fetcher = UrlFetcher.getInstance();
                body = fetcher.fetchBody(url);
            } catch (Exception e) {
                e.printStackTrace();
                body = null;
            }
            return parseWallpapers(body);
        }

        /**
         * Parses a JSON array of wallpaper objects, marking each installed if the provider has a
         * row for its package; an empty body or any JSON error returns null, and an empty array
         * returns an empty array.
         */
        private PackageWallpaper[] parseWallpapers(String json) {

            PackageWallpaper packageWallpaper;

            List<PackageWallpaper> list = new ArrayList<>();

            if (!TextUtils.isEmpty(json)) {

                Cursor installedCursor = null;

                // One query of all provider rows is reused for every item; if it fails, the cursor
                // stays null and every item is marked not installed.
                try {
                    ContentResolver resolver = this.owner.getContext().getContentResolver();
                    installedCursor = resolver.query(ProviderUris.wallpaperUri, ProviderUris.wallpaperColumns, null, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    JSONArray objects = new JSONArray(json);

                    for (int i = 0; i < objects.length(); i++) {
                        packageWallpaper = new PackageWallpaper();

                        JSONObject object = objects.getJSONObject(i);

                        packageWallpaper.mServerId = object.getInt("id");
                        packageWallpaper.mPackageName = object.getString("package_name");
                        packageWallpaper.mPreviewImage = object.getString("url_preview_image");
                        packageWallpaper.mWallpaperFile = object.getString("url_wallpaper_file");
                        packageWallpaper.mOrdering = object.getInt("ordering");
                        packageWallpaper.mType = 1;

                        packageWallpaper.mInstalled = isInstalled(installedCursor, packageWallpaper.mPackageName);

                        list.add(packageWallpaper);
                    }

                    if (installedCursor != null) installedCursor.close();

                } catch (Exception e) {
                    e.printStackTrace();
                    if (installedCursor != null) installedCursor.close();
                    return null;
                }

                return list.toArray(new PackageWallpaper[list.size()]);
            } else return null;
        }

        /**
         * Rescans the cursor from its first row on each call, comparing column index 1 with the
         * package name; n items against m rows costs n times m comparisons.
         */
        private boolean isInstalled(Cursor cursor, String packageName) {
            if (cursor != null && !TextUtils.isEmpty(packageName)) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    if (packageName.equals(cursor.getString(1))) return true;
                    cursor.moveToNext();
                }
            }
            return false;
        }
    }
}
