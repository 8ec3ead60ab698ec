/*
 * Shows one category's sticker packages from a web API in a paged list with pull-to-refresh and
 * load-more. The category comes from the position stored in the fragment's arguments by
 * newInstance. onAdapterChanged and onLoadMore each cancel any pending request and start a
 * LoadStickersTask for the current page, and that task adds a category filter to the request URL
 * based on the position. On a pool thread the task parses the JSON array and checks each package
 * name against non-deleted rows in the sticker provider. onPostExecute appends a non-empty page to
 * the adapter and advances the page counter shared with the fragment.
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

public final class StickerListFragment extends Fragment
		implements
			SwipeRefreshLayout.OnRefreshListener,
			AdapterView.OnItemClickListener,
			OnLoadMoreListener {

	/**
	 * The position is stored under the key doInBackground reads later; positions 3 to 8 select a
	 * category filter and any other value requests the list unfiltered.
	 */
	public static StickerListFragment newInstance(int position) {
		Bundle args = new Bundle();
		args.putInt("sticker_fragment_position", position);
		StickerListFragment fragment = new StickerListFragment();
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
	
	/**
	 * Live only between onCreateView and onDestroyView; LoadStickersTask checks listView and
	 * adapter for null before touching them.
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
		
		// Each new view begins at page 0 with no task, even if an earlier view had loaded further.
		this.page = 0;
		this.loadTask = null;
		return view;
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		
		// Unhooks the swipe listener and list adapter before the references are dropped, so the
		// old views keep no link back to the fragment.
		this.refreshLayout.setOnRefreshListener(null);
		this.refreshLayout = null;
		
		this.listView.setAdapter(null);
		this.listView = null;
		
		this.adapter = null;
		
		// Cancelling here means onPostExecute is not run for the pending task, since AsyncTask
		// calls onCancelled for a cancelled task.
		this.cancelLoadTask();
		
		// Clears the ad_view container's children, but only when the root view and that container
		// are still found.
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
		// Installs a new adapter only while the list exists; the refresh spinner is stopped
		// straight away, not when new data arrives.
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
	 * Next page index to request. It is reset to 0 by onAdapterChanged and incremented only after
	 * a non-empty page arrives, so a failed or empty page is requested again on the next
	 * load-more.
	 */
	private int page;
	private LoadStickersTask loadTask;

	/**
	 * Always requests page 0 after cancelling the old task, so a response meant for a replaced
	 * adapter is never merged into the new one.
	 */
	@Override
	public final void onAdapterChanged() {
		if (this.listView != null) {
			this.listView.setState(1);
			this.cancelLoadTask();
			this.page = 0;
			this.loadTask = new LoadStickersTask();
			this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this.page);
		}
	}

	@Override
	public final void onLoadMore() {
		// Requests the current page without resetting it; with pages 0, 1 and 2 already added,
		// page 3 is fetched next.
		if (this.listView != null) {
			this.listView.setState(1);
			this.cancelLoadTask();
			this.loadTask = new LoadStickersTask();
			this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this.page);
		}
	}
	
	/**
	 * Cancels only when BitmapScaleUtils.isRunning says the task is running, but always forgets
	 * the reference.
	 */
	private void cancelLoadTask() {
		if (BitmapScaleUtils.isRunning(this.loadTask)) {
			this.loadTask.cancel(true);
		}
		this.loadTask = null;
	}
	
	final class LoadStickersTask extends AsyncTask<Integer, Void, PackageSticker[]> {
		/**
		 * The enclosing fragment, read for its context and arguments and updated from
		 * onPostExecute on the main thread.
		 */
		private StickerListFragment owner;
		
		private LoadStickersTask() {
			super();
			this.owner = StickerListFragment.this;
		}
		
		@Override
		protected final PackageSticker[] doInBackground(Integer... params) {
			int currentPage = params[0];
			
			StringBuilder urlBuilder = new StringBuilder(BitmapScaleUtils.buildApiUrl(
					this.owner.getContext(),
					"/fonteee/api/list_sticker"
			));
			// For page 2 at position 5, this appends
			// "&current_page=2&page_count=20&category=animal".
			urlBuilder.append("&current_page=").append(currentPage);
			urlBuilder.append("&page_count=20");
			// A missing key falls back to 9, which matches no case and so adds no category.
			int category = this.owner.getArguments().getInt("sticker_fragment_position", 9);
			// Positions 3 to 8 map to a category value: for example, position 3 appends
			// "&category=emoji". Positions 0 to 2, 9 and any other value fall to default and add
			// nothing.
			switch (category) {
				case 6:
					urlBuilder.append("&category=drawing");
					break;
				case 3:
					urlBuilder.append("&category=emoji");
					break;
				case 4:
					urlBuilder.append("&category=decoration");
					break;
				case 5:
					urlBuilder.append("&category=animal");
					break;
				case 7:
					urlBuilder.append("&category=holiday");
					break;
				case 8:
					urlBuilder.append("&category=other");
					break;
				default:
					break;
			}
			
			String url = urlBuilder.toString();
			// Stays null if the fetch throws; parseStickers then returns null, just as for an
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
		 * Gives null for a null or empty body or for any exception while parsing, so one malformed
		 * element discards the whole page. A body of "[]" gives an empty array; otherwise the
		 * array holds one sticker per JSON element, in the same order.
		 */
		private PackageSticker[] parseStickers(String body) {
			List<PackageSticker> list = new ArrayList<PackageSticker>();
			if (TextUtils.isEmpty(body)) {
				return null;
			}
			else {
				// The query reads only non-deleted rows; if it throws, the cursor stays null and
				// isInstalled reports false for every sticker.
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
					// Closed here on success and in the catch block on failure, so the cursor is
					// released on both paths.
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
		 * Rewinds the shared cursor on each call and walks every row, comparing column 1 with the
		 * name exactly and case-sensitively, stopping at the first match. A null cursor, an empty
		 * name or no rows all give false.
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
			// If the view was destroyed during the request, the result is ignored.
			if (this.owner.listView != null && this.owner.adapter != null) {
				// Null sets state 3 and an empty array sets state 0, leaving page unchanged in
				// both cases; a non-empty array is appended, sets state 2 and moves page forward
				// by one.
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
