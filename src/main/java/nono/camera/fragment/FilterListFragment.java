/*
 * A fragment that shows a paginated, pull-to-refresh list of downloadable filter packages read
 * from a JSON web API. onCreateView wires the swipe layout and list view to this fragment.
 * onAdapterChanged restarts loading from page 0, and onLoadMore requests the current page. Each
 * FilterLoadTask builds the request URL from page and the fragment's position argument, fetches
 * and parses the body on a background thread, and marks packages already installed according to
 * the filter content provider. onPostExecute appends the results and advances page. cancelLoad
 * keeps at most one task in flight, and onDestroyView clears the view fields so a late result is
 * dropped.
 */
package nono.camera.fragment;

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
import nono.camera.activity.FilterPreviewActivity;
import nono.camera.adapter.PackageFilterAdapter;
import nono.camera.manager.UrlFetcher;
import nono.camera.model.PackageFilter;
import nono.camera.provider.ProviderUris;
import nono.camera.widget.OnLoadMoreListener;
import nono.camera.widget.PaginationListView;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FilterListFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, OnLoadMoreListener {

    private SwipeRefreshLayout refreshLayout;
    private PaginationListView listView;
    private PackageFilterAdapter adapter;
    /**
     * The single task in flight, or null; every start goes through cancelLoad first, so an older
     * task never appends after a newer one starts.
     */
    private FilterLoadTask loadTask;
    /**
     * Index of the next page to request; reset to 0 when the adapter changes, and incremented only
     * after a non-empty page has been appended.
     */
    private int page;

    /**
     * The position is read back in doInBackground to choose a category: 23 portrait, 24 scenery,
     * 25 food; any other value, or the default 22 when the argument is missing, sends no category
     * parameter.
     */
    public static FilterListFragment newInstance(int fragmentPosition) {
        Bundle args = new Bundle();
        args.putInt("filter_fragment_position", fragmentPosition);

        FilterListFragment fragment = new FilterListFragment();
        fragment.setArguments(args);

        return fragment;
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

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_filter_list, container, false);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        adapter = new PackageFilterAdapter(getContext());
        listView = (PaginationListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        listView.setOnLoadMoreListener(this);
        listView.setAdapter(adapter);

        // Paging restarts whenever the view is recreated, because the list and adapter are new
        // objects.
        page = 0;
        loadTask = null;

        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // Clearing these fields is what makes onPostExecute of a task that already finished see a
        // null listView and discard its result; cancelLoad stops one that is still running.
        refreshLayout.setOnRefreshListener(null);
        refreshLayout = null;
        listView.setAdapter(null);
        listView = null;
        adapter = null;
        cancelLoad();

        // Removes whatever views were placed in the adContainer, if the layout has one.
        View parent = getView();
        if (parent != null) {
            FrameLayout container = (FrameLayout) parent.findViewById(R.id.adContainer);
            if (container != null) {
                container.removeAllViews();
            }
        }
    }

    @Override
    public final void onRefresh() {
        // Refresh swaps in a new, empty adapter instead of clearing the old one; this method
        // starts no load itself, and the spinner is stopped at once rather than when data arrives.
        if (listView != null) {
            adapter = new PackageFilterAdapter(getContext());
            listView.setAdapter(adapter);
        }

        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // The instanceof test already rejects null, so only PackageFilter rows open the preview.
        if (item != null && item instanceof PackageFilter) {
            PackageFilter filter = (PackageFilter) item;

            Intent intent = new Intent(getActivity(), FilterPreviewActivity.class);
            intent.putExtra("package_name", filter.mPackageName);
            getActivity().startActivity(intent);

            BitmapScaleUtils.trackEvent(getActivity(), "filter_online_click", "click", filter.mPackageName);
        }
    }

    /**
     * Also sets the list state to 1, as onLoadMore does, before replacing any running task.
     */
    @Override
    public final void onAdapterChanged() {
        if (listView != null) {
            listView.setState(1);

            cancelLoad();
            // Starts from the first page so the new adapter is filled from the top.
            page = 0;
            loadTask = new FilterLoadTask();
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
        }
    }

    /**
     * page is not changed here, so if an earlier load was cancelled before it finished, the same
     * page is requested again.
     */
    @Override
    public final void onLoadMore() {
        if (listView != null) {
            listView.setState(1);

            cancelLoad();
            loadTask = new FilterLoadTask();
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
        }
    }

    /**
     * Interrupts the task only if it is still running, and drops the reference in every case.
     */
    private void cancelLoad() {
        if (BitmapScaleUtils.isRunning(loadTask)) {
            loadTask.cancel(true);
        }
        loadTask = null;
    }

    final class FilterLoadTask extends AsyncTask<Integer, Void, PackageFilter[]> {

        /**
         * The enclosing fragment, used to reach its context, arguments and list state.
         */
        private FilterListFragment owner;

        private FilterLoadTask() {
            super();

            this.owner = FilterListFragment.this;
        }

        @Override
        protected final PackageFilter[] doInBackground(Integer... params) {
            // The page to fetch, passed by executeOnExecutor.
            int currentPage = params[0].intValue();

            StringBuilder url = new StringBuilder();
            String apiUrl = BitmapScaleUtils.buildApiUrl(owner.getContext(),
                    "/fonteee/api/list_filter");

            url.append(apiUrl);
            url.append("&current_page=").append(currentPage);
            // Nine items are requested per page.
            url.append("&page_count=").append(9);
            int position = owner.getArguments().getInt("filter_fragment_position",
                    22);

            switch (position) {
            case 23:
                url.append("&category=").append("portrait");
                break;
            case 24:
                url.append("&category=").append("scenery");
                break;
            case 25:
                url.append("&category=").append("food");
                break;
            }

            // A failed fetch leaves body null, which parseFilters turns into a null result and
            // onPostExecute into state 3.
            String body = null;
            try {
                body = UrlFetcher.getInstance().fetchBody(url.toString());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return parseFilters(body);
        }

        @Override
        protected final void onPostExecute(PackageFilter[] filters) {
            super.onPostExecute(filters);

            // The view may have been destroyed while the task ran; then the result is ignored and
            // page stays as it was.
            if (owner.listView == null) {
                return;
            }
            if (owner.adapter == null) {
                return;
            }

            // Null means the fetch or parse failed and empty means no more items; neither advances
            // page. Example: page 0 returns 9 filters, they are appended and page becomes 1, so
            // the next onLoadMore sends current_page=1.
            if (filters == null) {
                owner.listView.setState(3);
            } else if (filters.length == 0) {
                owner.listView.setState(0);
            } else {
                owner.adapter.addPackages(filters);
                owner.listView.setState(2);
                owner.page++;
            }
        }

        /**
         * Returns null for an empty body or for any JSON error, such as a missing key or wrong
         * type, which also discards items already parsed; otherwise returns the items in server
         * order.
         */
        private PackageFilter[] parseFilters(String jsonString) {
            PackageFilter filter;

            PackageFilter[] filters = null;

            if (TextUtils.isEmpty(jsonString))
                return filters;

            List<PackageFilter> list = new ArrayList<PackageFilter>();

            // The cursor is queried once and shared by every item; if the query fails it stays
            // null and every item is marked not installed.
            Cursor c = null;
            try {
                c = owner.getContext().getContentResolver().query(ProviderUris.filterUri,
                        ProviderUris.filterColumns, null, null, null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(jsonString);
                for (int i = 0; i < jsonArray.length(); ++i) {
                    filter = new PackageFilter();
                    JSONObject obj = jsonArray.getJSONObject(i);
                    filter.mServerId = obj.getInt("id");
                    filter.mPackageName = obj.getString("package_name");
                    filter.mPackageTitle = obj.getString("package_title");
                    filter.mPackageCategory = obj.getString("package_category");
                    filter.mFeatureImage540x320 = obj
                            .getString("url_feature_image_540x320");
                    filter.mFeatureImage1 = obj.getString("url_feature_image_1");
                    filter.mFeatureImage2 = obj.getString("url_feature_image_2");
                    filter.mFeatureImage3 = obj.getString("url_feature_image_3");
                    filter.mFeatureImage4 = obj.getString("url_feature_image_4");
                    filter.mFeatureImage5 = obj.getString("url_feature_image_5");
                    filter.mFeatureImageWidth = obj.getInt("url_feature_image_width");
                    filter.mFeatureImageHeight = obj.getInt("url_feature_image_height");
                    filter.mPrefixPreviewFilters = obj
                            .getString("url_prefix_preview_filters");
                    filter.mPackageIdList = obj.getString("preview_filter_id_list");
                    filter.mFolderImage = obj.getString("url_folder_image");
                    filter.mFilterFile = obj.getString("url_filter_file");
                    filter.mFilterFileSize = obj.getInt("url_filter_file_size");
                    filter.mOrdering = obj.getInt("ordering");
                    // isInstalled rescans the whole cursor for each item, so the cost is items
                    // times rows.
                    filter.mInstalled = isInstalled(c, filter.mPackageName);

                    list.add(filter);
                }
                // The cursor is closed on both the success path and the error path.
                if (c != null) {
                    c.close();
                }
            } catch (Exception ex) {
                filters = null;
                ex.printStackTrace();
                if (c != null) {
                    c.close();
                }
                return filters;
            }

            filters = list.toArray(new PackageFilter[list.size()]);
            return filters;
        }

        /**
         * A package counts as installed when a row has the same name in column 1 and 0 in column
         * 8. moveToFirst rewinds the shared cursor on every call, and the scan stops at the first
         * match.
         */
        private boolean isInstalled(Cursor c, String packageName) {
            boolean ret = false;

            if (c == null) {
                return ret;
            }

            if (TextUtils.isEmpty(packageName)) {
                return ret;
            }

            c.moveToFirst();
            while (!c.isAfterLast()) {
                String rowPackageName = c.getString(1);
                int downloadState = c.getInt(8);

                if (packageName.equals(rowPackageName) && downloadState == 0) {
                    ret = true;
                    break;
                }

                c.moveToNext();
            }

            return ret;
        }

    }

}
