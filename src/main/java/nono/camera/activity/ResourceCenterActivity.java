/*
 * Hosts four resource sections (stickers, filters, fonts and quotes) behind a navigation drawer
 * and shows one section's fragment at a time in the content area. Intent extras choose the
 * starting section and the position value handed to each fragment. They can also ask for the
 * drawer to open one second after launch, through a Handler message. The drawer adapter owns the
 * section list and the selected index, and onCreate and onItemClick keep both in step with the
 * fragment shown and the action bar title. Sticker-quote editing, its saved state and the activity
 * results it consumes are handed to a StickerQuoteHelper.
 */
package nono.camera.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import carbon.BitmapScaleUtils;

import nono.camera.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import nono.camera.activity.stickerquote.StickerQuoteHelper;
import nono.camera.adapter.ResourceCenterDrawerAdapter;
import nono.camera.fragment.FilterFragment;
import nono.camera.fragment.FontFragment;
import nono.camera.fragment.QuoteFragment2;
import nono.camera.fragment.StickerFragment;
import nono.camera.model.ResourceCenterDrawerListItem;

public class ResourceCenterActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Created after the drawer setup and kept for the activity's lifetime; the methods that use it
	 * check for null first.
	 */
	private StickerQuoteHelper stickerQuoteHelper;

	private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;

	private LinearLayout drawerContainer;
	private ResourceCenterDrawerAdapter drawerAdapter;

	/**
	 * Posts the delayed drawer-open message and holds the activity only weakly.
	 */
	private ResourceCenterHandler handler;

	@Override
	protected final int getContentView() {
		return R.layout.a_resources_center;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// These defaults apply when the intent lacks the matching extras: section code 0
		// (stickers), and fragment positions 2, 12, 22 and 32.
		int resourceCenterPosition = 0;
		int stickerFragmentPosition = 2;
		int fontFragmentPosition = 12;
		int filterFragmentPosition = 22;
		int quoteFragmentPosition = 32;

		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				if (bundle
						.containsKey("resource_center_fragment_position")) {
					resourceCenterPosition = bundle
							.getInt("resource_center_fragment_position");
				}

				if (bundle.containsKey("sticker_fragment_position")) {
					stickerFragmentPosition = bundle
							.getInt("sticker_fragment_position");
				}

				if (bundle.containsKey("font_fragment_position")) {
					fontFragmentPosition = bundle
							.getInt("font_fragment_position");
				}

				if (bundle.containsKey("filter_fragment_position")) {
					filterFragmentPosition = bundle
							.getInt("filter_fragment_position");
				}

				if (bundle.containsKey("quote_fragment_position")) {
					quoteFragmentPosition = bundle
							.getInt("quote_fragment_position");
				}
			}
		}

		handler = new ResourceCenterHandler(this);

		drawerLayout = (DrawerLayout) findViewById(R.id.resource_layout_root);
		if (drawerLayout != null) {
			drawerContainer = (LinearLayout) drawerLayout
					.findViewById(R.id.resource_layout_drawer_container);
			ListView drawerListView = (ListView) drawerLayout
					.findViewById(R.id.resource_layout_drawer_list);
			drawerAdapter = new ResourceCenterDrawerAdapter(this);

			// The list order (sticker 0, filter 1, font 2, quote 3) is the index space used by the
			// switch below and by onItemClick. Each fragment is created once here and reused every
			// time its section is picked.
			List<ResourceCenterDrawerListItem> dataList = new ArrayList<ResourceCenterDrawerListItem>(
					2);
			dataList.add(new ResourceCenterDrawerListItem(
					R.drawable.drawer_item_sticker_icon,
					getString(R.string.resources_center_fragment_title_sticker),
					StickerFragment.newInstance(stickerFragmentPosition)));
			dataList.add(new ResourceCenterDrawerListItem(
					R.drawable.drawer_item_filter_icon,
					getString(R.string.resources_center_fragment_title_filter),
					FilterFragment.newInstance(filterFragmentPosition)));
			dataList.add(new ResourceCenterDrawerListItem(
					R.drawable.drawer_item_font_icon,
					getString(R.string.resources_center_fragment_title_font),
					FontFragment.newInstance(fontFragmentPosition)));
			dataList.add(new ResourceCenterDrawerListItem(
					R.drawable.drawer_item_quote_icon,
					getString(R.string.resources_center_fragment_title_quote),
					QuoteFragment2.newInstance(quoteFragmentPosition)));

			drawerAdapter.setItems(dataList);
			drawerListView.setAdapter(drawerAdapter);
			drawerListView.setOnItemClickListener(this);

			// The toggle ties the drawer to the toolbar, using the app name for both descriptions.
			// Opening the drawer, whether by tap or by gesture, records an analytics event.
			drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
					getToolbar(), R.string.app_name, R.string.app_name) {

				@Override
				public final void onDrawerOpened(View drawerView) {
					super.onDrawerOpened(drawerView);

					BitmapScaleUtils.trackEvent(ResourceCenterActivity.this,
							"resource_center_click", "click",
							"open_drawer");

				}
			};
			drawerLayout.addDrawerListener(drawerToggle);

			int currentPosition = 0;
			ResourceCenterDrawerListItem dataItem = null;
			// Section codes map to drawer indexes: 10 opens fonts at 2, 20 opens filters at 1, 30
			// opens quotes at 3, and any other value, including the default 0, opens stickers at
			// 0. For example, code 20 selects index 1 and shows the FilterFragment under the
			// filter title.
			switch (resourceCenterPosition) {
			case 10:
				// font
				currentPosition = 2;
				dataItem = (ResourceCenterDrawerListItem) drawerAdapter.getItem(currentPosition);
				break;

			case 20:
				// filter
				currentPosition = 1;
				dataItem = (ResourceCenterDrawerListItem) drawerAdapter.getItem(currentPosition);
				break;

			case 30:
				// quote
				currentPosition = 3;
				dataItem = (ResourceCenterDrawerListItem) drawerAdapter.getItem(currentPosition);
				break;

			default:
				// sticker
				currentPosition = 0;
				dataItem = (ResourceCenterDrawerListItem) drawerAdapter.getItem(currentPosition);
				break;
			}

			// The selection is recorded so onItemClick ignores taps on this section. The fragment
			// replaces any that the fragment manager restored after a recreation.
			drawerAdapter.setSelectedPosition(currentPosition);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.resource_layout_content, dataItem.mFragment)
					.commit();

			if (getSupportActionBar() != null) {
				getSupportActionBar().setTitle(dataItem.mTitle);
			}
		}

		stickerQuoteHelper = new StickerQuoteHelper(this);

		// The intent is read a second time, here for the launch flag; the drawer opens only if the
		// flag is true.
		boolean openDrawerOnLaunch = false;
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				if (bundle
						.containsKey("open_drawer_on_launch")) {
					openDrawerOnLaunch = bundle
							.getBoolean("open_drawer_on_launch");
				}
			}
		}

		if (openDrawerOnLaunch) {
			// Message 1 reaches ResourceCenterHandler one second later and opens the drawer only
			// if it is still closed.
			handler.sendEmptyMessageDelayed(
					1, 1000L);
		}

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Runs after onRestoreInstanceState, so the toggle's indicator matches whether the drawer
		// was restored open or closed.
		if (drawerToggle != null) {
			drawerToggle.syncState();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		if (stickerQuoteHelper != null) {
			stickerQuoteHelper.restoreState(savedInstanceState);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (stickerQuoteHelper != null) {
			stickerQuoteHelper.saveState(outState);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Releases the drawer listener, the list adapter and its items, and nulls the fields,
		// which turns isDrawerOpen and closeDrawer into no-ops. A message still queued is governed
		// by the handler's own checks on the activity.
		drawerLayout.removeDrawerListener(drawerToggle);
		drawerToggle = null;

		drawerContainer = null;

		ListView drawerListView = (ListView) drawerLayout
				.findViewById(R.id.resource_layout_drawer_list);
		drawerListView.setAdapter(null);

		drawerAdapter.setItems(null);
		drawerAdapter = null;

		handler = null;
		drawerLayout = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results the helper consumes stop here; all others go to the superclass.
		if (!stickerQuoteHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open drawer; otherwise the activity finishes directly rather than
		// going through the superclass.
		if (isDrawerOpen()) {
			closeDrawer();
		} else {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (drawerAdapter != null) {
			// A tap on the section already shown does nothing and leaves the drawer open. A new
			// section swaps in its fragment, updates the selection and title, and then closes the
			// drawer.
			if (position != drawerAdapter.getSelectedPosition()) {
				ResourceCenterDrawerListItem dataItem = (ResourceCenterDrawerListItem) drawerAdapter
						.getItem(position);
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.resource_layout_content, dataItem.mFragment)
						.commit();
				drawerAdapter.setSelectedPosition(position);

				if (getSupportActionBar() != null) {
					getSupportActionBar().setTitle(dataItem.mTitle);
				}

				closeDrawer();
			}
		}
	}

	@Override
	protected final void onAdsRemoved() {

	}

	private boolean isDrawerOpen() {
		// Returns false once onDestroy has cleared the fields.
		return drawerLayout != null
				&& drawerContainer != null
				&& drawerLayout
						.isDrawerOpen(drawerContainer);
	}

	private void closeDrawer() {
		if (drawerLayout != null && drawerContainer != null) {
			drawerLayout.closeDrawer(drawerContainer);
		}
	}

	public final void editWithStickerQuote(Uri uri) {
		if (stickerQuoteHelper != null) {
			stickerQuoteHelper.startEditWithStickerQuote(uri);
		}
	}

	/**
	 * Static and holding only a weak reference, so a queued message does not keep a destroyed
	 * activity alive. A message that arrives after the activity is collected falls through to the
	 * default handling.
	 */
	static final class ResourceCenterHandler extends Handler {

		private WeakReference<ResourceCenterActivity> activityRef;

		public ResourceCenterHandler(ResourceCenterActivity activity) {
			activityRef = new WeakReference<ResourceCenterActivity>(activity);
		}

		@Override
		public final void handleMessage(Message msg) {
			ResourceCenterActivity activity = activityRef.get();
			if (activity == null) {
				super.handleMessage(msg);
				return;
			}

			switch (msg.what) {
			case 1:
				// open the drawer after launch
				if (!activity.isFinishing()) {
					if (activity.drawerLayout != null
							&& !activity.isDrawerOpen()) {
						activity.drawerLayout.openDrawer(Gravity.START);
					}
				}
				break;

			default:
				break;
			}
		}
	}

}
