/*
 * Wallpaper browser with two tabs, a local list and an online list, built as fragments in a
 * ViewPager with a tab strip. The launching intent can choose the starting tab, each page change
 * logs an analytics event for the page shown, and onDestroy detaches the page listener and empties
 * the container.
 */
package nono.camera.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import carbon.BitmapScaleUtils;

import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import nono.camera.R;
import nono.camera.adapter.WallpaperCenterPagerAdapter;
import nono.camera.fragment.WallpaperFragment;
import nono.camera.fragment.WallpaperListFragment;
import nono.camera.model.WallpaperCenterViewPagerItem;

public class WallpaperCenterActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	@Override
	protected final int getContentView() {
		return R.layout.ac_wallpaper_center;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout container = (LinearLayout) findViewById(R.id.layout_center_root);
		if (container != null) {
			ViewPager pager = (ViewPager) container.findViewById(R.id.view_pager);
			pager.addOnPageChangeListener(this);
			// Page order is fixed: index 0 is the local list and index 1 is the online list.
			List<WallpaperCenterViewPagerItem> items = new ArrayList<>();
			Resources res = getResources();
			String localTitle = res.getString(R.string.wallpaper_viewpager_local);
			WallpaperCenterViewPagerItem localItem = new WallpaperCenterViewPagerItem();
			localItem.mTitle = localTitle;
			localItem.mFragment = WallpaperListFragment.newInstance();
			items.add(localItem);
			String onlineTitle = res.getString(R.string.wallpaper_viewpager_online);
			WallpaperCenterViewPagerItem onlineItem = new WallpaperCenterViewPagerItem();
			onlineItem.mTitle = onlineTitle;
			onlineItem.mFragment = WallpaperFragment.newInstance();
			items.add(onlineItem);
			WallpaperCenterPagerAdapter adapter = new WallpaperCenterPagerAdapter(getSupportFragmentManager(), items);
			pager.setAdapter(adapter);
			PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) container.findViewById(R.id.tab_strip);
			tabStrip.setShouldExpand(true);
			// With the two pages added above this is always true; the tab strip would be hidden
			// only for a single page.
			if (items.size() > 1) {
				tabStrip.setViewPager(pager);
			} else {
				tabStrip.setVisibility(View.GONE);
			}
			// The position defaults to 2, which opens the online page at index 1. Any other value
			// stays on page 0 and logs the local event here, because no page change happens that
			// onPageSelected could report. For example, passing 0 logs
			// wallpaper_center_local_enter once.
			int position = 2;
			Intent intent = getIntent();
			if (intent != null) {
				Bundle bundle = intent.getExtras();
				if (bundle != null && bundle.containsKey("wallpaper_fragment_position")) {
					position = bundle.getInt("wallpaper_fragment_position");
				}
			}
			switch (position) {
				case 2: {
					pager.setCurrentItem(1);
					break;
				}
				default: {
					BitmapScaleUtils.trackEvent(this, "wallpaper_center_local_enter", "enter", null);
					break;
				}
			}
		}
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy and looks the views up again, since none are kept in fields.
		LinearLayout container = (LinearLayout) findViewById(R.id.layout_center_root);
		if (container != null) {
			ViewPager pager = (ViewPager) container.findViewById(R.id.view_pager);
			pager.removeOnPageChangeListener(this);
			container.removeAllViews();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
			case android.R.id.home: {
				onBackPressed();
				break;
			}
			default: {
				handled = super.onOptionsItemSelected(item);
				break;
			}
		}
		return handled;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixel) {
	}

	@Override
	public void onPageSelected(int position) {
		// Logs one event for each page shown; the scroll callbacks do nothing.
		switch (position) {
			case 0: {
				BitmapScaleUtils.trackEvent(this, "wallpaper_center_local_enter", "enter", null);
				break;
			}
			case 1: {
				BitmapScaleUtils.trackEvent(this, "wallpaper_center_online_enter", "enter", null);
				break;
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * This screen has no ad views to remove.
	 */
	@Override
	protected final void onAdsRemoved() {
	}
}
