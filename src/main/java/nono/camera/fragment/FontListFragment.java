/*
 * Shows an online font catalogue page by page. PaginationListView asks for pages through
 * OnLoadMoreListener, and each request starts a FontLoadTask. The task fetches one JSON page from
 * the API, marks fonts already in the local font provider as installed, and appends them to the
 * adapter. The fields page and loadTask are shared between the UI callbacks and the task's
 * onPostExecute, and each new request cancels the previous task. onAdapterChanged restarts from
 * page 0, while onLoadMore continues at the current page.
 */
package nono.camera.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import carbon.BitmapScaleUtils;

import java.util.ArrayList;
import java.util.List;

import nono.camera.R;
import nono.camera.activity.FontPreviewActivity;
import nono.camera.adapter.PackageFontAdapter;
import nono.camera.manager.UrlFetcher;
import nono.camera.model.PackageFont;
import nono.camera.provider.ProviderUris;
import nono.camera.widget.OnLoadMoreListener;
import nono.camera.widget.PaginationListView;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FontListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener,
        OnLoadMoreListener {

    private PackageFontAdapter adapter;
    private PaginationListView listView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Index of the next page to request. It is reset to 0 on view creation and in
     * onAdapterChanged, and raised only after a non-empty page arrives, so a failed or empty page
     * is requested again with the same index.
     */
    private int page;
    /**
     * Only the most recently started task is referenced; starting a load replaces it.
     */
    private FontLoadTask loadTask;

    public FontListFragment() {
        super();
    }

    // lifecycle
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

    // view
    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = getContext();

        final View v = inflater.inflate(R.layout.store_font_fragment, container, false);

        this.refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.refreshLayout);
        this.refreshLayout.setOnRefreshListener(this);

        this.adapter = new PackageFontAdapter(context);

        this.listView = (PaginationListView) v.findViewById(R.id.paginationListView);
        this.listView.setOnItemClickListener(this);
        this.listView.setOnLoadMoreListener(this);
        this.listView.setAdapter(this.adapter);

        // The fragment instance can outlive its view, so a rebuilt view starts again from page 0
        // with no task.
        this.page = 0;
        this.loadTask = null;

        return v;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // The views are released here, and onPostExecute checks listView and adapter for null, so
        // a load that outlives the view changes nothing.
        this.refreshLayout.setOnRefreshListener(null);
        this.refreshLayout = null;

        this.listView.setAdapter(null);
        this.listView = null;
        this.adapter = null;
        // cancel(true) interrupts the worker thread, and AsyncTask then calls onCancelled instead
        // of onPostExecute, so a cancelled page is never appended.
        this.cancelLoadTask();

        final View view = getView();
        if (view != null) {
            final FrameLayout container = (FrameLayout) view.findViewById(R.id.unionInstallLayout);
            if (container != null) {
                container.removeAllViews();
            }
        }
    }

    // listener
    @Override
    public final void onRefresh() {
        if (this.listView != null) {
            // Refresh replaces the adapter with a new empty one instead of clearing the old one,
            // and it hides the refresh indicator at once without waiting for any load.
            this.adapter = new PackageFontAdapter(this.getContext());
            this.listView.setAdapter(this.adapter);
        }

        if (this.refreshLayout != null) {
            this.refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Object object = parent.getItemAtPosition(position);

        // Only PackageFont items open a preview; instanceof also rules out a null item.
        if (object == null || !(object instanceof PackageFont)) {
            return;
        }

        final PackageFont font = (PackageFont) object;

        final Activity activity = this.getActivity();
        final Intent intent = new Intent(activity, FontPreviewActivity.class);
        intent.putExtra("package_name", font.mPackageName);
        activity.startActivity(intent);
        // The click is reported through BitmapScaleUtils.trackEvent with the package name as the
        // label.
        BitmapScaleUtils.trackEvent(activity, "font_online_click", "click", font.mPackageName);
    }

    @Override
    public final void onAdapterChanged() {
        if (this.listView != null) {
            // State 1 is set before each load. onPostExecute later sets 3 when the result is null,
            // 0 for an empty page, and 2 after adding fonts.
            this.listView.setState(1);
            this.cancelLoadTask();
            // Resetting page to 0 makes the new adapter start with the first page.
            // THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of queuing
            // on the serial default.
            this.page = 0;
            (this.loadTask = new FontLoadTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
        }
    }

    @Override
    public final void onLoadMore() {
        if (this.listView != null) {
            this.listView.setState(1);
            // The previous task is cancelled first so two pages are not appended at once; page is
            // left unchanged, so the same index is requested again.
            this.cancelLoadTask();
            (this.loadTask = new FontLoadTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
        }
    }

    private void cancelLoadTask() {
        // The task is cancelled only when BitmapScaleUtils.isRunning returns true for it. The field
        // is cleared either way.
        if (BitmapScaleUtils.isRunning(this.loadTask)) {
            this.loadTask.cancel(true);
        }
        this.loadTask = null;
    }

    final class FontLoadTask extends AsyncTask<Integer, Void, PackageFont[]> {

        /**
         * The task reads the fragment's context on the worker thread and its listView, adapter and
         * page fields in onPostExecute.
         */
        private FontListFragment fragment;

        private FontLoadTask() {
            super();
            this.fragment = FontListFragment.this;
        }

        @Override
        protected final PackageFont[] doInBackground(Integer... params) {
            // This runs on a worker thread; params[0] is the page index passed to
            // executeOnExecutor.
            return fetchPage(params);
        }

        @Override
        protected final void onPostExecute(PackageFont[] packages) {
            super.onPostExecute(packages);

            // If the view is gone, the result is dropped and page does not advance.
            if (this.fragment.listView == null || this.fragment.adapter == null) {
                return;
            }

            if (packages == null) {
                this.fragment.listView.setState(3);
            } else if (packages.length == 0) {
                this.fragment.listView.setState(0);
            } else {
                // For page 0 with 9 fonts returned, the adapter gains 9 rows, page becomes 1, and
                // the next onLoadMore requests current_page=1.
                this.fragment.adapter.addFonts(packages);
                this.fragment.listView.setState(2);
                this.fragment.page += 1;
            }
        }

        private PackageFont[] fetchPage(final Integer... params) {
            final int page = params[0].intValue();

            final String path = "/fonteee/api/list_font";
            final StringBuilder url = new StringBuilder(BitmapScaleUtils.buildApiUrl(this.fragment.getContext(), path));
            // For page 2 this appends "&current_page=2&page_count=9" to the string from
            // BitmapScaleUtils.buildApiUrl.
            url.append("&current_page=").append(page);
            url.append("&page_count=9");

            // If the fetch throws, body stays null, parsePackages returns null, and onPostExecute
            // treats that as a failure with state 3.
            String body = null;
            try {
                body = UrlFetcher.getInstance().fetchBody(url.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return parsePackages(body);
        }

        private PackageFont[] parsePackages(final String body) {
            final List<PackageFont> fonts = new ArrayList<>();

            // A missing or empty body counts as a failure, while a JSON array with no entries
            // gives a zero-length result, which means state 0.
            if (TextUtils.isEmpty(body)) {
                return null;
            }

            // The local font table is queried once per page and scanned for every font in it. If
            // the query throws, the cursor stays null and every font counts as not installed.
            Cursor cursor = null;
            try {
                final Context context = this.fragment.getContext();
                cursor = context.getContentResolver().query(ProviderUris.fontUri, ProviderUris.fontColumns, null, null, null);

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                JSONArray array = new JSONArray(body);
                // Every key read below is required. A missing key throws, and then the whole page
                // returns null instead of the one entry being skipped.
                for (int i = 0; i < array.length(); i += 1) {
                    PackageFont font = new PackageFont();

                    JSONObject object = array.getJSONObject(i);
                    font.mServerId = object.getInt("id");
                    font.mPackageName = object.getString("package_name");
                    font.mPackageTitle = object.getString("package_title");
                    font.mPackageLabel = object.getString("package_label");
                    font.mFeatureImage540x240 = object.getString("url_feature_image_540x240");
                    font.mFontIconFile = object.getString("url_font_icon_file");
                    font.mFontFile = object.getString("url_font_file");
                    font.mFontFileSize = object.getString("url_font_file_size");
                    font.mOrdering = object.getInt("ordering");
                    font.mInstalled = isInstalled(cursor, font.mPackageName);

                    fonts.add(font);
                }

                // The cursor is closed on both the success path and the exception path.
                if (cursor != null) {
                    cursor.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }

            return fonts.toArray(new PackageFont[fonts.size()]);
        }

        private boolean isInstalled(final Cursor cursor, final String packageName) {
            if (cursor != null && !TextUtils.isEmpty(packageName)) {
                // The cursor is scanned from the first row for each font, comparing column 1 with
                // the package name, so this depends on the column order in
                // ProviderUris.fontColumns.
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    if (packageName.equals(cursor.getString(1))) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
