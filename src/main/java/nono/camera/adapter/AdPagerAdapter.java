/*
 * Supplies pager pages that mix ad pages from a MoPub stream ad placer with image pages, taken
 * from a cursor when it has rows and otherwise from two fixed asset images. The placer is given
 * the content item count on construction and on each setCursor call, and getItem and getCount
 * convert between pager positions (content plus ads) and content positions through it. The count
 * passed to setItemCount must therefore match the content count used in getItem and getCount,
 * including the fallback count of 2.
 */
package nono.camera.adapter;

import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.mopub.nativeads.MoPubStreamAdPlacer;

import nono.camera.fragment.AdFragment;
import nono.camera.fragment.AdImageFragment;

public final class AdPagerAdapter extends FragmentStatePagerAdapter {

	private MoPubStreamAdPlacer adPlacer;
	private Cursor cursor;

	public AdPagerAdapter(FragmentManager fm,
			MoPubStreamAdPlacer adPlacer) {
		super(fm);
		cursor = null;
		this.adPlacer = adPlacer;
		// Until a cursor is set, the content is the two built-in asset images.
		this.adPlacer.setItemCount(2);
	}

	public void setCursor(Cursor cursor) {
		if (cursor == null) {
			this.cursor = null;
			this.adPlacer.setItemCount(2);
		} else {
			this.cursor = cursor;
			// An empty cursor falls back to the two static items, matching the same fallback in
			// getItem and getCount.
			if (this.cursor.getCount() == 0) {
				this.adPlacer.setItemCount(2);
			} else {
				this.adPlacer.setItemCount(this.cursor.getCount());
			}
		}
		try {
			notifyDataSetChanged();
		} catch (Exception e) {
			// ignored
		}
	}

	@Override
	public int getItemPosition(Object object) {
		// Reports every page as changed, so notifyDataSetChanged recreates all fragments instead
		// of keeping ad or image pages built for older data.
		return POSITION_NONE;
	}

	@Override
	public Fragment getItem(int position) {
		// Asks the placer to place ads within five positions either side of the requested page
		// before it checks whether this position is an ad.
		this.adPlacer.placeAdsInRange(position - 5, position + 5);
		Fragment fragment = null;
		if (this.adPlacer.isAd(position)) {
			fragment = AdFragment.newInstance(this.adPlacer, position);
		} else {
			// Converts the pager position into a content position by removing the ads placed
			// before it, so cursor rows and static items are indexed without gaps.
			int offsetPosition = this.adPlacer.getOriginalPosition(position);
			if (this.cursor == null) {
				String[] item = getStaticItem(offsetPosition);
				fragment = AdImageFragment.newInstance(
						Uri.parse(item[0]), item[1]);
			} else {
				if (this.cursor.getCount() == 0) {
					String[] item = getStaticItem(offsetPosition);
					fragment = AdImageFragment.newInstance(
							Uri.parse(item[0]), item[1]);
				} else {
					this.cursor.moveToPosition(offsetPosition);
					// Cursor column 2 holds the image URI and column 3 the caption.
					String uri = this.cursor.getString(2);
					String caption = this.cursor.getString(3);
					fragment = AdImageFragment.newInstance(Uri.parse(uri),
							caption);
				}
			}
		}
		return fragment;
	}

	/**
	 * Gives the asset URI and an empty caption for positions 0 and 1; any other position returns
	 * an array of two nulls.
	 */
	private static String[] getStaticItem(int position) {
		String[] item = new String[2];
		switch (position) {
		case 0:
			item[0] = "file:///android_asset/home/ad1.png";
			item[1] = "";
			break;
		case 1:
			item[0] = "file:///android_asset/home/ad2.png";
			item[1] = "";
			break;
		}
		return item;
	}

	@Override
	public int getCount() {
		// The page total is the content count (2 for the static fallback, otherwise the cursor's
		// row count) plus the ads the placer inserts among those items.
		return this.cursor == null ? this.adPlacer
				.getAdjustedCount(2)
				: this.cursor.getCount() == 0 ? this.adPlacer
						.getAdjustedCount(2)
						: this.adPlacer.getAdjustedCount(this.cursor.getCount());
	}
}
