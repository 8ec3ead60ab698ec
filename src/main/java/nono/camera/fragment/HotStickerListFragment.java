/*
 * Shows a paged list of popular sticker packages fetched from a web API, with pull-to-refresh and
 * load-more. onCreateView makes this fragment the listener of the swipe layout and the pagination
 * list. onAdapterChanged and onLoadMore each cancel any pending request and start a
 * LoadHotStickersTask for the current page. The task fetches a JSON array on a pool thread and
 * marks a package installed when a non-deleted provider row has the same name. onPostExecute then
 * appends the results and advances the page counter only for a non-empty page; the counter, list,
 * adapter and task field are shared between the fragment and its task.
 */
package nono.camera.fragment;

import android.content.Context;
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
import nono.camera.adapter.StickerAdapter;
import nono.camera.manager.UrlFetcher;
import nono.camera.model.PackageSticker;
import nono.camera.provider.ProviderUris;
import nono.camera.widget.OnLoadMoreListener;
import nono.camera.widget.PaginationListView;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HotStickerListFragment extends Fragment
		implements
			SwipeRefreshLayout.OnRefreshListener,
			AdapterView.OnItemClickListener,
			OnLoadMoreListener {

	/**
	 * Takes no arguments; the hot list has no category, so nothing is stored in a Bundle.
	 */
	public static HotStickerListFragment newInstance() {
		return new HotStickerListFragment();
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
	 * Set in onCreateView and nulled in onDestroyView; the task's onPostExecute tests listView and
	 * adapter for null to tell whether the view still exists.
	 */
	private SwipeRefreshLayout refreshLayout;
	private PaginationListView listView;
	private StickerAdapter adapter;

	@Override
	@Nullable
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sticker_list, container, false);
		
		this.refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
		this.refreshLayout.setOnRefreshListener(this);
		
		this.adapter = new StickerAdapter(this.getContext());
		this.listView = (PaginationListView) view.findViewById(R.id.list_view);
		this.listView.setOnItemClickListener(this);
		this.listView.setOnLoadMoreListener(this);
		this.listView.setAdapter(this.adapter);
		
		// Reset with every new view, so a recreated view starts again from the first page with no
		// task recorded.
		this.page = 0;
		this.loadTask = null;
		return view;
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		
		// Listener and adapter are detached before the references are dropped, so the old views
		// hold no path back into this fragment.
		this.refreshLayout.setOnRefreshListener(null);
		this.refreshLayout = null;
		
		this.listView.setAdapter(null);
		this.listView = null;
		
		this.adapter = null;
		
		// A task cancelled through cancel(true) has onCancelled run instead of onPostExecute, so a
		// late response cannot touch the destroyed view.
		this.cancelLoadTask();
		
		// Removes any child views from the ad_view container, but only if the root view and that
		// container can still be found.
		View view = this.getView();
		if (view != null) {
			FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.ad_view);
			if (frameLayout != null) {
				frameLayout.removeAllViews();
			}
		}
	}

	@Override
	public final void onRefresh() {
		// Refresh only swaps in a new adapter while the view exists; the spinner is switched off
		// at once rather than when a load finishes.
		if (this.listView != null) {
			this.adapter = new StickerAdapter(this.getContext());
			this.listView.setAdapter(this.adapter);
		}
		if (this.refreshLayout != null) {
			this.refreshLayout.setRefreshing(false);
		}
	}
	
	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Object object = adapterView.getItemAtPosition(position);
		if (object != null && object instanceof PackageSticker) {
			PackageSticker packageSticker = (PackageSticker) object;
			String path = "package_sticker://";
			path += packageSticker.mPackageName;
			BitmapScaleUtils.runAction(this.getActivity(), path);
			BitmapScaleUtils.trackEvent(
					this.getActivity(),
					"sticker_online_click",
					"click",
					packageSticker.mPackageName
			);
		}
	}
	
	/**
	 * Index of the next page to request; starts at 0 and is raised only in onPostExecute after a
	 * non-empty page, so after a failed or empty response the next load-more asks for the same
	 * page again.
	 */
	private int page;
	private LoadHotStickersTask loadTask;

	@Override
	public final void onAdapterChanged() {
		// Restarts at page 0 and cancels any older request, so results fetched for a previous
		// adapter are not added to the current one.
		if (this.listView != null) {
			this.listView.setState(1);
			this.cancelLoadTask();
			this.page = 0;
			this.loadTask = new LoadHotStickersTask();
			this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this.page);
		}
	}

	@Override
	public final void onLoadMore() {
		// Unlike onAdapterChanged, the page is kept: after pages 0 and 1 have loaded, page is 2
		// and that is what gets requested.
		if (this.listView != null) {
			this.listView.setState(1);
			this.cancelLoadTask();
			this.loadTask = new LoadHotStickersTask();
			this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this.page);
		}
	}
	
	/**
	 * Only a task that BitmapScaleUtils.isRunning reports as running is cancelled; the field is
	 * cleared in every case.
	 */
	private void cancelLoadTask() {
		if (BitmapScaleUtils.isRunning(this.loadTask)) {
			this.loadTask.cancel(true);
		}
		this.loadTask = null;
	}
	
	final class LoadHotStickersTask extends AsyncTask<Integer, Void, PackageSticker[]> {
		/**
		 * Reference to the enclosing fragment, used to read its context and to update its list,
		 * adapter and page on the main thread.
		 */
		private HotStickerListFragment owner;
		
		private LoadHotStickersTask() {
			super();
			this.owner = HotStickerListFragment.this;
		}
		
		@Override
		protected final PackageSticker[] doInBackground(Integer... params) {
			// The single parameter is the page index passed to executeOnExecutor.
			int currentPage = params[0];
			
			String url = BitmapScaleUtils.buildApiUrl(this.owner.getContext(), "/fonteee/api/list_sticker_hot");
			// For page 1 this appends "&current_page=1&page_count=20".
			url += "&current_page=" + currentPage;
			url += "&page_count=20";
			
			// Stays null when the fetch throws, which parseStickers handles the same way as an
			// empty body.
			String body = null;
			try {
				body = UrlFetcher.getInstance().fetchBody(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return this.parseStickers(body);
		}
		
		/**
		 * Returns null for a null or empty body or for any JSON error, such as a missing key or
		 * wrong type, so one bad element drops the whole page. A body of "[]" yields an empty
		 * array; otherwise there is one sticker per element, in server order.
		 */
		private PackageSticker[] parseStickers(String body) {
			List<PackageSticker> list = new ArrayList<PackageSticker>();
			if (TextUtils.isEmpty(body)) {
				return null;
			}
			else {
				// Only rows whose deleted column is "0" are read; if the query throws, the cursor
				// stays null and every sticker is marked not installed.
				Cursor cursor = null;
				try {
					cursor = this.owner.getContext().getContentResolver().query(
							ProviderUris.stickerUri,
							ProviderUris.stickerColumns,
							"deleted=?",
							new String[]{"0"},
							null
					);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					JSONArray jsonArray = new JSONArray(body);
					for (int i = 0; i < jsonArray.length(); i++) {
						PackageSticker packageSticker = new PackageSticker();
						
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						packageSticker.mServerId = jsonObject.getInt("id");
						packageSticker.mPackageName = jsonObject.getString("package_name");
						packageSticker.mPackageTitle = jsonObject.getString("package_title");
						packageSticker.mPackageLabel = jsonObject.getString("package_label");
						packageSticker.mFeatureImage560x168 = jsonObject.getString("url_feature_image_560x168");
						packageSticker.mFeatureImage600x600 = jsonObject.getString("url_feature_image_600x600");
						packageSticker.mPrefixPreviewStickers = jsonObject.getString("url_prefix_preview_stickers");
						packageSticker.mPackageIdList = jsonObject.getString("package_id_list");
						packageSticker.mStickerFile = jsonObject.getString("url_sticker_file");
						packageSticker.mStickerFileSize = jsonObject.getInt("url_sticker_file_size");
						packageSticker.mOrdering = jsonObject.getInt("ordering");
						packageSticker.mInstalled = this.isInstalled(
								cursor,
								packageSticker.mPackageName
						);
						
						list.add(packageSticker);
					}
					// The cursor is closed on both the success path and the error path.
					if (cursor != null) {
						cursor.close();
					}
				}
				catch (Exception e) {
					e.printStackTrace();
					if (cursor != null) {
						cursor.close();
					}
					return null;
				}
				return list.toArray(new PackageSticker[list.size()]);
			}
		}
		
		/**
		 * Because one cursor is shared by all stickers, each call rewinds it to the first row and
		 * scans linearly, comparing column 1 with an exact, case-sensitive match. It returns false
		 * for a null cursor, an empty name or an empty result set.
		 */
		private boolean isInstalled(Cursor cursor, String packageName) {
			if (cursor != null && !TextUtils.isEmpty(packageName)) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					String rowPackageName = cursor.getString(1);
					if (!TextUtils.isEmpty(rowPackageName)) {
						if (rowPackageName.contentEquals(packageName)) {
							return true;
						}
					}
					cursor.moveToNext();
				}
			}
			return false;
		}
		
		@Override
		protected final void onPostExecute(PackageSticker[] result) {
			super.onPostExecute(result);
			// Results are dropped if the view was destroyed while the request ran.
			if (this.owner.listView != null && this.owner.adapter != null) {
				// A null result sets state 3 and an empty array sets state 0; only a non-empty
				// page is appended, sets state 2 and advances page.
				if (result == null) {
					this.owner.listView.setState(3);
				}
				else if (result.length == 0) {
					this.owner.listView.setState(0);
				}
				else {
					this.owner.adapter.addStickers(result);
					this.owner.listView.setState(2);
					this.owner.page++;
				}
			}
		}
	}
}
