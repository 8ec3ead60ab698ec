/*
 * Shows a paged list of quote packages fetched from a web API, and lets the user download or apply
 * one. onAdapterChanged and onLoadMore start a QuoteListTask. It requests one page of 20 entries,
 * marks each entry installed if its package name is in the local quote provider, and appends the
 * results to the adapter, advancing page. A tap or a popup selection either applies an installed
 * quote through useQuote or starts a DownloadTask. That task deletes the old provider row and
 * directory, downloads the preview and quote file into a per-package directory, and inserts a new
 * row, showing progress in a dialog. onDestroyView cancels both tasks and releases views, dialogs
 * and listeners.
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
import nono.camera.activity.ResourceCenterActivity;
import nono.camera.adapter.PackageQuoteGridAdapter;
import nono.camera.manager.UrlFetcher;
import nono.camera.model.PackageQuote;
import nono.camera.model.QuoteLocalObject;
import nono.camera.provider.ProviderUris;
import nono.camera.storage.StorageDir;
import nono.camera.storage.StorageRegistry;
import nono.camera.widget.OnLoadMoreListener;
import nono.camera.widget.OnQuoteSelectedListener;
import nono.camera.widget.PaginationListView;
import nono.camera.widget.QuotePopup;

import org.json.JSONArray;
import org.json.JSONObject;

public final class QuoteListFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, OnLoadMoreListener, OnQuoteSelectedListener {

    private SwipeRefreshLayout refreshLayout;
    /**
     * Not private, because DownloadTask and UseQuoteCallback read it through their owner
     * reference. It is null between onDestroyView and the next onCreateView, so every reader
     * checks it first.
     */
    PackageQuoteGridAdapter adapter;
    private PaginationListView listView;
    private QuotePopup quoteDialog;
    /**
     * Each DownloadTask replaces this in onPreExecute. Cancelling it with back runs cancelDownload
     * through CancelDownloadListener.
     */
    private MaterialDialog progressDialog;

    /**
     * Index of the next page to request. It starts at 0 and only grows after a non-empty page
     * arrives, so after a failed or empty page the next onLoadMore asks for the same index again.
     */
    private int page;
    /**
     * Only one of each task is tracked. Starting a new list task always cancels the old one first,
     * while startDownload refuses to start while the current download is running.
     */
    private QuoteListTask listTask;
    private DownloadTask downloadTask;

    //region fragment life cycle

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
    }

    @Override
    public void onDetach() {

        super.onDetach();
    }

    //endregion

    //region view life cycle

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view can be destroyed and recreated while this fragment instance lives on, so every
        // view field and task field is set or reset here.
        View view = inflater.inflate(R.layout.fragment_sticker_list, container, false);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        refreshLayout.setOnRefreshListener(this);

        adapter = new PackageQuoteGridAdapter(getContext());
        adapter.setClickListener(this);
        listView = (PaginationListView) view.findViewById(R.id.list_view);
        listView.setOnLoadMoreListener(this);
        listView.setAdapter(adapter);

        // onDestroyView nulls all of these, so a recreated view starts with no dialogs or tasks
        // and loads again from page 0.
        quoteDialog = null;
        progressDialog = null;
        page = 0;
        listTask = null;
        downloadTask = null;

        return view;
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

        // Listeners are detached before the references are dropped, so the widgets no longer call
        // back into this fragment.
        refreshLayout.setOnRefreshListener(null);
        refreshLayout = null;

        listView.setAdapter(null);
        listView = null;

        adapter.setClickListener(null);
        adapter = null;

        // listView and adapter are already null here, so any QuoteListTask result that still
        // arrives is dropped by the null checks in its onPostExecute.
        cancelListTask();
        cancelDownload();

        // Dismisses the popup and detaches it, so it can no longer call onQuoteSelected on this
        // fragment.
        if (quoteDialog != null && quoteDialog.isShowing()) {
            quoteDialog.dismiss();
            quoteDialog.setListener(null);
        }
        quoteDialog = null;

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;

        // Empties the ad container, if the layout has one.
        View view = getView();
        if (view != null) {
            FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.ad_view);
            if (frameLayout != null) { frameLayout.removeAllViews(); }
        }
    }

    //endregion

    //region SwipeRefreshLayout.OnRefreshListener

    @Override
    public void onRefresh() {

        // Refresh swaps in a new, empty adapter and drops every loaded quote. The spinner is
        // stopped at once, not when a new page arrives.
        if (listView != null) {

            adapter = new PackageQuoteGridAdapter(getContext());
            adapter.setClickListener(this);
            listView.setAdapter(adapter);
        }

        if (refreshLayout != null) { refreshLayout.setRefreshing(false); }
    }

    //endregion

    //region View.OnClickListener

    @Override
    public void onClick(View view) {

        // Resolves the TextView whose tag holds the package name. For ad_button it is the sibling
        // ad_title in the same RelativeLayout. ad_title and download are tagged themselves. For
        // ad_title_shadow it is the sibling download. Any other id leaves textView null, and the
        // click is ignored.
        int id = view.getId();

        // 取得帶有 packageName tag 的 TextView
        TextView textView = null;
        switch (id) {
            case R.id.ad_button:
                RelativeLayout item = (RelativeLayout) view.getParent();
                textView = (TextView) item.findViewById(R.id.ad_title);
                break;
            case R.id.ad_title:
            case R.id.download:
                textView = (TextView) view;
                break;
            case R.id.ad_title_shadow:
                item = (RelativeLayout) view.getParent();
                textView = (TextView) item.findViewById(R.id.download);
                break;
        }

        if (textView != null) {
            Object object = textView.getTag();
            // Only a String tag is used. The quote must still be in the current adapter, so a
            // click after a refresh on a package no longer listed does nothing.
            if (object != null && object instanceof String) {
                String packageName = (String) object;
                if (listView != null && adapter != null) {
                    PackageQuote quote = adapter.findQuoteByPackageName(packageName);
                    if (quote != null) {

                        // ad_button and ad_title_shadow open the detail popup. ad_title and
                        // download act at once.
                        switch(id) {
                            case R.id.ad_button:  // 開啟詳細資訊視窗
                            case R.id.ad_title_shadow:
                                if (quote != null) {
                                    Activity activity = getActivity();
                                    if (activity != null) {
                                        // A new popup is built only when none is showing, so
                                        // repeated taps do not stack popups.
                                        if (quoteDialog == null || !quoteDialog.isShowing()) {
                                            quoteDialog = new QuotePopup(activity);
                                            quoteDialog.setAnchor(listView);
                                            quoteDialog.setListener(this);
                                            quoteDialog.setQuote(quote);
                                            quoteDialog.show();
                                        }
                                    }
                                }
                                break;
                            case R.id.ad_title:  // 直接下載 or 使用
                            case R.id.download:
                                // An installed quote is applied from local storage. Otherwise its
                                // package is downloaded.
                                if (quote.mInstalled) {
                                    useQuote(quote);
                                } else {
                                    startDownload(quote);
                                }
                                break;
                        }
                    }
                }
            }
        }
    }

    //endregion

    //region OnQuoteSelectedListener

    @Override
    public void onQuoteSelected(PackageQuote quote, QuoteLocalObject object) {

        // The QuotePopup calls this after setListener(this). It makes the same
        // installed-or-download choice as the direct click path.
        if (quote != null) {
            if (quote.mInstalled) {
                useQuote(quote);
            } else {
                startDownload(quote);
            }
        }
    }

    //endregion

    //region OnLoadMoreListener

    @Override
    public void onAdapterChanged() {

        // 初始準備載入列表
        if (listView != null) {
            // Starts loading again from the first page. For example, after pages 0 and 1 have
            // loaded, page is 2 and is reset to 0 here. Any page still loading is cancelled first.
            listView.setState(1);
            cancelListTask();
            page = 0;
            listTask = new QuoteListTask();
            listTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
        }
    }

    @Override
    public void onLoadMore() {

        // Unlike onAdapterChanged, this keeps the current page. A cancelled AsyncTask gets
        // onCancelled instead of onPostExecute, so the replaced task cannot append its page or
        // advance page.
        if (listView != null) {
            listView.setState(1);
            cancelListTask();
            listTask = new QuoteListTask();
            listTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
        }
    }

    //endregion

    //region task

    private void cancelListTask() {

        // cancel(true) also interrupts the worker thread. The field is cleared whatever isRunning
        // reports.
        if (BitmapScaleUtils.isRunning(listTask)) { listTask.cancel(true); }
        listTask = null;
    }

    /**
     * Not private, because CancelDownloadListener calls it when the progress dialog is cancelled.
     * onDestroyView calls it too.
     */
    final void cancelDownload() {

        if (BitmapScaleUtils.isRunning(downloadTask)) { downloadTask.cancel(true); }
        downloadTask = null;
    }

    private void startDownload(PackageQuote quote) {

        // Guards run in order. There is at most one download at a time. The package name must be a
        // single path component, because it becomes the directory name under quote storage: "../x"
        // is rejected for its '/'. Both download URLs must be present.
        if (quote == null) { return; }
        if (BitmapScaleUtils.isRunning(downloadTask)) { return; }
        if (TextUtils.isEmpty(quote.mPackageName)) { return; }
        if (!isSingleDirectoryName(quote.mPackageName)) { return; }
        if (TextUtils.isEmpty(quote.mPreviewImage)) { return; }
        if (TextUtils.isEmpty(quote.mQuoteFile)) { return; }

        downloadTask = new DownloadTask();
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new PackageQuote[]{ quote });
    }

    /**
     * Not private, because UseQuoteCallback calls it after a download finishes.
     */
    final void useQuote(PackageQuote quote) {

        if (quote == null) { return; }

        // Without a stored provider row for the package, nothing happens and no event is tracked.
        String path = queryLocalPath(quote.mPackageName);
        if (TextUtils.isEmpty(path)) { return; }

        boolean select = false;
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                String action = intent.getAction();
                // When the host activity was started with the select action, the file Uri is
                // returned as its result. The activity is finished only if it is a
                // ResourceCenterActivity, so another host keeps running with the result set.
                if (!TextUtils.isEmpty(action) && action.equals("com.calnodor.on.photoeditor.quote.local.Select")) {
                    select = true;
                }
            }
        }

        if (select) {  // 回傳給呼叫端
            activity = getActivity();
            if (activity != null) {
                Intent intent = new Intent();
                intent.setData(Uri.fromFile(new File(path)));
                activity.setResult(Activity.RESULT_OK, intent);
                if (activity instanceof ResourceCenterActivity) {
                    activity.finish();
                }
            }
        } else {  // 交由 ResourceCenterActivity 處理
            activity = getActivity();
            if (activity != null) {
                if (activity instanceof ResourceCenterActivity) {
                    ((ResourceCenterActivity) activity).editWithStickerQuote(Uri.fromFile(new File(path)));
                }
            }
        }

        // 記錄使用狀況
        BitmapScaleUtils.trackEvent(getActivity(), "quote_click", "click", quote.mPackageName);
    }

    //endregion

    //region util

    private static boolean isSingleDirectoryName(String name) {

        // name must be non-null; startDownload checks TextUtils.isEmpty first. "abc" passes. ".",
        // "..", "a/b" and any name with the platform separator or a NUL char fail.
        return !".".equals(name)
                && !"..".equals(name)
                && name.indexOf('/') < 0
                && name.indexOf(File.separatorChar) < 0
                && name.indexOf('\0') < 0;
    }

    /**
     * Finds the first provider row whose package_name matches, reads column index 3 as the stored
     * file name and resolves it inside that package's directory in quote storage. Returns null for
     * an empty name, a detached fragment, no matching row or any exception. The cursor is always
     * closed.
     */
    private String queryLocalPath(String packageName) {

        String path = null;
        if (!TextUtils.isEmpty(packageName)) {
            Cursor cursor = null;
            Context context = getContext();
            if (context != null) {
                try {
                    cursor = context.getContentResolver().query(
                            ProviderUris.quoteUri,
                            ProviderUris.quoteColumns,
                            "package_name=?",
                            new String[]{ packageName },
                            null);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        String fileName = cursor.getString(3);
                        StorageDir storage = StorageRegistry.getQuote(context);
                        path = storage.resolvePath(packageName, fileName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) { cursor.close(); }
                }
            }
        }
        return path;
    }

    //endregion

    //region task

    final class QuoteListTask extends AsyncTask<Integer, Void, PackageQuote[]> {

        /**
         * Runs on the main thread after doInBackground. Results are dropped if the view was
         * destroyed meanwhile. For example, a first page of 20 quotes is appended, the list is set
         * to state 2 and page goes from 0 to 1.
         */
        @Override
        protected void onPostExecute(PackageQuote[] quotes) {

            super.onPostExecute(quotes);

            if (listView != null && adapter != null) {
                if (quotes == null) {  // load fail
                    listView.setState(3);
                } else if (quotes.length == 0) {  // no more
                    listView.setState(0);
                } else {  // success
                    adapter.addQuotes(quotes);
                    listView.setState(2);
                    page++;
                }
            }
        }

        /**
         * Builds the API URL with the page index and a fixed size of 20. For page 2 it appends
         * "&current_page=2&page_count=20". A failed fetch becomes a null body, which parseQuotes
         * turns into the null failure result.
         */
        private PackageQuote[] fetchPage(Integer... pages) {

            int page = pages[0];

            StringBuilder url = new StringBuilder(BitmapScaleUtils.buildApiUrl(getContext(), "/fonteee/api/list_quote"));
            url.append("&current_page=").append(page);
            url.append("&page_count=20");

            String body;
            try {
                body = UrlFetcher.getInstance().fetchBody(url.toString());
            } catch (Exception e) {
                e.printStackTrace();
                body = null;
            }
            return parseQuotes(body);
        }

        /**
         * Returns null for an empty body or for any JSON error, such as a missing key or a wrong
         * type. The whole page is dropped, never kept in part. An empty JSON array gives a
         * zero-length array, which onPostExecute treats as "no more".
         */
        private PackageQuote[] parseQuotes(String body) {

            PackageQuote[] result;
            if (TextUtils.isEmpty(body)) {
                result = null;
            } else {
                Cursor cursor = null;
                try {
                    // All provider rows are queried once for the whole page. If the query fails,
                    // cursor stays null and every quote is reported as not installed.
                    cursor = getContext().getContentResolver().query(
                            ProviderUris.quoteUri,
                            ProviderUris.quoteColumns,
                            null,
                            null,
                            null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                List<PackageQuote> list = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(body);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        PackageQuote quote = new PackageQuote();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        quote.mServerId = jsonObject.getInt("id");
                        quote.mPackageName = jsonObject.getString("package_name");
                        quote.mPreviewImage = jsonObject.getString("url_preview_image");
                        quote.mQuoteFile = jsonObject.getString("url_quote_file");
                        quote.mOrdering = jsonObject.getInt("ordering");
                        // Matches the type value 1 that insertQuote stores.
                        quote.mType = 1;
                        quote.mInstalled = isInstalled(cursor, quote.mPackageName);
                        list.add(quote);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The cursor is closed on both the error path and the normal path.
                    if (cursor != null) { cursor.close(); }
                    return null;
                }

                if (cursor != null) { cursor.close(); }
                result = list.toArray(new PackageQuote[list.size()]);
            }
            return result;
        }

        /**
         * Rewinds the shared cursor and scans every row, comparing column 1 with the package name.
         * A page of n quotes against m stored rows costs about n×m comparisons.
         */
        private boolean isInstalled(Cursor cursor, String packageName) {

            if (cursor == null || TextUtils.isEmpty(packageName)) { return false; }
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                if (packageName.equals(cursor.getString(1))) { return true; }
                cursor.moveToNext();
            }
            return false;
        }

        @Override
        protected PackageQuote[] doInBackground(Integer... params) { return fetchPage(params); }
    }

    /**
     * A raw AsyncTask, so its values are cast by hand. params[0] is a PackageQuote, progress
     * values are Integer arrays and the result is a Boolean. owner is the enclosing fragment,
     * reached directly for its dialog and adapter.
     */
    final class DownloadTask extends AsyncTask {

        private QuoteListFragment owner;
        /**
         * Set in doInBackground only when a Context was available. If it is still empty,
         * onPostExecute shows no dialogs and changes no state.
         */
        private String packageName;

        private DownloadTask() {
            this.owner = QuoteListFragment.this;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            // Runs on the main thread before the work. Any progress dialog still showing is
            // replaced by a new one with a 0–100 bar. Back cancels the download through
            // CancelDownloadListener, and touches outside the dialog are ignored.
            FragmentActivity activity = owner.getActivity();
            if (activity != null) {
                if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
                    owner.progressDialog.dismiss();
                }

                owner.progressDialog = new MaterialDialog.Builder(activity)
                        .title(R.string.quote_downloading)
                        .progress(false, 100, false)
                        .cancelListener(new CancelDownloadListener(owner))
                        .build();
                owner.progressDialog.setCanceledOnTouchOutside(false);
                owner.progressDialog.show();
            }
        }

        @Override
        protected void onProgressUpdate(Object[] values) {

            // publishProgress is always passed an Integer array, so this cast holds. Only the
            // first value is used.
            Integer[] progress = (Integer[]) values;
            super.onProgressUpdate(progress);

            int value = progress[0];

            if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
                owner.progressDialog.setProgress(value);
            }
        }

        @Override
        protected void onPostExecute(Object object) {

            // A Boolean from doInBackground, autoboxed from its boolean returns.
            Boolean result = (Boolean) object;
            super.onPostExecute(result);

            Activity activity = owner.getActivity();
            // The result is shown only while the progress dialog is still up. If the activity was
            // missing in onPreExecute, no dialog was built, and neither the result dialogs nor the
            // adapter change happen.
            if (activity != null &&
                    !TextUtils.isEmpty(packageName) &&
                    owner.progressDialog != null &&
                    owner.progressDialog.isShowing()) {

                owner.progressDialog.dismiss();
                if (result) {
                    new MaterialDialog.Builder(activity)
                            .content(R.string.quote_download_success)
                            .positiveText(R.string.quote_dialog_use)
                            .onPositive(new UseQuoteCallback(owner, packageName))
                            .negativeText(R.string.btn_cancel)
                            .negativeColor(activity.getResources().getColor(R.color.color_a5a5a5))
                            .show();

                    // 記錄下載成功
                    BitmapScaleUtils.trackEvent(activity, "download_quote_success", "download", null);

                } else {
                    new MaterialDialog.Builder(activity)
                            .content(R.string.quote_download_fail)
                            .positiveText(R.string.btn_confirm)
                            .show();
                }

                // The old row and directory were removed before the download, so a failed download
                // correctly leaves the quote marked not installed.
                if (owner.adapter != null) {
                    PackageQuote quote = owner.adapter.findQuoteByPackageName(packageName);
                    if (quote != null) {
                        quote.mInstalled = result;
                        owner.adapter.notifyDataSetChanged();
                    }
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {

            // Progress goes 0 at start, 5 after the row delete, 10 before downloading, 10–50 for
            // the preview and 50–90 for the quote file. Cancellation is checked between steps and
            // inside each read loop.
            PackageQuote quote = (PackageQuote) params[0];
            String packageName = quote.mPackageName;
            String previewImage = quote.mPreviewImage;
            String quoteFile = quote.mQuoteFile;

            Context context = owner.getContext();
            if (context != null) {
                this.packageName = packageName;

                // 初開始下載訊息
                publishProgress(new Integer[]{ 0 });
                if (isCancelled()) { return false; }

                // 刪除原紀錄
                deleteQuotes(context, packageName);
                publishProgress(new Integer[]{ 5 });
                if (isCancelled()) { return false; }

                // 移除已存在的目錄
                StorageDir quoteDir = StorageRegistry.getQuote(context);
                // The old directory is renamed first, to the package name plus the current millis,
                // and then removed under that name. This frees the original name for the new
                // download.
                if (StorageDir.isExternalStorageMounted() && quoteDir.exists(packageName)) {
                    String renamedName = packageName + System.currentTimeMillis();
                    File src = quoteDir.getFile(packageName);
                    File renamed = quoteDir.getFile(renamedName);
                    src.renameTo(renamed);
                    quoteDir.removeFile(renamedName);
                }

                // 開始下載
                publishProgress(new Integer[]{ 10 });

                // Each helper returns the stored file name, or null on failure. The insert only
                // happens after both files are saved.
                String retPreviewImage = downloadFile(context, packageName, previewImage, 10, 50);
                if (TextUtils.isEmpty(retPreviewImage)) { return false; }

                String retQuoteFile = downloadFile(context, packageName, quoteFile, 50, 90);
                if (TextUtils.isEmpty(retQuoteFile)) { return false; }

                Uri uri = insertQuote(context, packageName, retPreviewImage, retQuoteFile);
                if (uri == null) { return false; }

                return true;
            }

            return false;
        }

        // 移除符合 packageName 的設計文字
        private int deleteQuotes(Context context, String packageName) {

            // Returns the number of rows deleted, or 0 if the provider throws.
            int result = 0;
            try {
                result = context.getContentResolver().delete(
                        ProviderUris.quoteUri,
                        "package_name=?",
                        new String[]{ packageName });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        private String downloadFile(Context context, String directoryName, String requestUrl, int minProgress, int maxProgress) {

            // The package directory is created only when external storage is mounted and the
            // directory is missing.
            StorageDir storage = StorageRegistry.getQuote(context);
            if (StorageDir.isExternalStorageMounted() && !storage.exists(directoryName)) {
                storage.mkdirs(directoryName);
            }

            // The local file name is guessed from the URL alone, with no content disposition or
            // MIME type.
            String fileName = URLUtil.guessFileName(requestUrl, null, null);
            HttpURLConnection connection = null;
            OutputStream out = null;
            InputStream in = null;
            String result;
            try {
                URL url = new URL(requestUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                // Any status other than 200 counts as failure, and the finally block still
                // disconnects.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                int length = connection.getContentLength();
                in = connection.getInputStream();
                String filePath = storage.resolvePath(directoryName, fileName);
                out = new FileOutputStream(filePath);
                long total = 0;
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    // A cancel during the transfer ends the loop with a null result. The finally
                    // block still closes both streams and disconnects.
                    if (isCancelled()) {
                        in.close();
                        return null;
                    }

                    total += count;
                    // Maps the bytes read onto the minProgress..maxProgress band. For min 10, max
                    // 50 and length 1000, after 500 bytes percent is 0.5 and the value sent is
                    // 40×0.5+10 = 30. An unknown length (-1) sends no updates.
                    if (length > 0) {
                        float percent = (float) total / length;
                        publishProgress(new Integer[]{ (int) ((maxProgress - minProgress) * percent) + minProgress });
                    }

                    out.write(buffer, 0, count);
                }
                result = fileName;
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            } finally {
                try {
                    if (out != null) { out.close(); }
                    if (in != null) { in.close(); }
                } catch (IOException e) {}
                if (connection != null) { connection.disconnect(); }
            }
            return result;
        }

        /**
         * Stores the two saved file names, not the URLs, with the current time and type 1. Returns
         * the new row's Uri, or null if the insert fails or throws.
         */
        private Uri insertQuote(Context context, String packageName, String previewImage, String quoteFile) {

            Uri result = null;
            ContentResolver resolver = context.getContentResolver();
            try {
                ContentValues values = new ContentValues();
                values.put("package_name", packageName);
                values.put("quote_preview_file", previewImage);
                values.put("quote_file", quoteFile);
                values.put("update_time", System.currentTimeMillis());
                values.put("type", 1);
                result = resolver.insert(ProviderUris.quoteUri, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    //endregion
}
