/*
 * Pager adapter over a caller-supplied list of quote pages, each giving its fragment and its tab
 * title. The list is held without copying, and the fragments are used exactly as the caller
 * created them. Because this is a FragmentPagerAdapter, pages stay in the fragment manager once
 * they have been added.
 */
package nono.camera.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import nono.camera.model.QuoteCenterViewPagerItem;

public final class QuotePagerAdapter extends FragmentPagerAdapter {

	private List<QuoteCenterViewPagerItem> items;

	public QuotePagerAdapter(FragmentManager fm,
			List<QuoteCenterViewPagerItem> items) {
		super(fm);
		this.items = items;
	}

	@Override
	public Fragment getItem(int position) {
		return this.items.get(position).mFragment;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return this.items.get(position).mTitle;
	}

}
