/*
 * Feeds a view pager one ImageFragment per URI string, each built on demand from the array given
 * to the constructor.
 */
package nono.camera.adapter;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import nono.camera.fragment.ImageFragment;

public final class FilterPagerAdapter extends FragmentStatePagerAdapter {

    private String[] uris;

    public FilterPagerAdapter(FragmentManager fragmentManager, String[] uris) {
        super(fragmentManager);
        this.uris = uris;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager discard and recreate every page on notifyDataSetChanged
        // instead of keeping existing fragments.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        return ImageFragment.newInstance(Uri.parse(this.uris[position]));
    }

    @Override
    public int getCount() {
        // A null array yields zero pages.
        return null != this.uris ? this.uris.length : 0;
    }

}
