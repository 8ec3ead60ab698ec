/*
 * Pager adapter with exactly one page, which is a new home shortcut fragment each time the pager
 * asks for it.
 */
package nono.camera.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import nono.camera.fragment.HomeShortcutFragment;

public final class PlaceholderPagerAdapter extends FragmentStatePagerAdapter {

	public PlaceholderPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return HomeShortcutFragment.newInstance();
	}

	@Override
	public int getCount() {
		return 1;
	}
}
