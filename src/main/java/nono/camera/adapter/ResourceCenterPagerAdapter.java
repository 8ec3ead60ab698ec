/*
 * Supplies a pager with the fragments and tab titles stored in a list of page items, one page per
 * list element in list order.
 */
package nono.camera.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import nono.camera.model.ResourceCenterViewPagerItem;

public final class ResourceCenterPagerAdapter extends FragmentPagerAdapter
{
    private List<ResourceCenterViewPagerItem> items = null;

    public ResourceCenterPagerAdapter(FragmentManager fragmentManager, List<ResourceCenterViewPagerItem> items)
    {
        super(fragmentManager);
        this.items = items;
    }

    @Override
    public Fragment getItem(int position)
    {
        // Returns the fragment instance held in the item, so each page's fragment is created
        // outside this adapter.
        return this.items.get(position).mFragment;
    }

    @Override
    public int getCount()
    {
        return this.items.size();
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return this.items.get(position).mTitle;
    }
}
