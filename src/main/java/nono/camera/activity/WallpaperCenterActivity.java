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
		LinearLayout mContainer = (LinearLayout) findViewById(R.id.layout_center_root);
		if (mContainer != null) {
			ViewPager mPager = (ViewPager) mContainer.findViewById(R.id.view_pager);
			mPager.addOnPageChangeListener(this);
			List<WallpaperCenterViewPagerItem> items = new ArrayList<>();
			Resources res = getResources();
			String localTitle = res.getString(R.string.wallpaper_viewpager_local);
			WallpaperCenterViewPagerItem item1 = new WallpaperCenterViewPagerItem();
			item1.mTitle = localTitle;
			item1.mFragment = WallpaperListFragment.newInstance();
			items.add(item1);
			String onlineTitle = res.getString(R.string.wallpaper_viewpager_online);
			WallpaperCenterViewPagerItem item2 = new WallpaperCenterViewPagerItem();
			item2.mTitle = onlineTitle;
			item2.mFragment = WallpaperFragment.newInstance();
			items.add(item2);
			WallpaperCenterPagerAdapter adapter = new WallpaperCenterPagerAdapter(getSupportFragmentManager(), items);
			mPager.setAdapter(adapter);
			PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) mContainer.findViewById(R.id.tab_strip);
			tabStrip.setShouldExpand(true);
			if (items.size() > 1) {
				tabStrip.setViewPager(mPager);
			} else {
				tabStrip.setVisibility(View.GONE);
			}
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
					mPager.setCurrentItem(1);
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
		LinearLayout mContainer = (LinearLayout) findViewById(R.id.layout_center_root);
		if (mContainer != null) {
			ViewPager mPager = (ViewPager) mContainer.findViewById(R.id.view_pager);
			mPager.removeOnPageChangeListener(this);
			mContainer.removeAllViews();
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

	@Override
	protected final void onAdsRemoved() {
	}
}
