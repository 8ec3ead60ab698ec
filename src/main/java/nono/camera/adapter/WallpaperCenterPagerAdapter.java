/*
 * Supplies a view pager with fragments and tab titles from a list of page items, one page per
 * entry. The list is held by reference, so later changes to it change the count and the pages, and
 * getItem returns each stored fragment instance instead of creating one.
 */
package nono.camera.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import nono.camera.model.WallpaperCenterViewPagerItem;

public final class WallpaperCenterPagerAdapter extends FragmentPagerAdapter
{
    private List<WallpaperCenterViewPagerItem> pages;

    public WallpaperCenterPagerAdapter(FragmentManager fm, List<WallpaperCenterViewPagerItem> pages)
    {
        super(fm);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position)
    {
        return (pages.get(position).mFragment);
    }

    @Override
    public int getCount()
    {
        return (pages.size());
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return (pages.get(position).mTitle);
    }
}
