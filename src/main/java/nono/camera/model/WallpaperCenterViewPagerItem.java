package nono.camera.model;

import android.support.v4.app.Fragment;

/**
 * object for view pager in "wallpaper center"
 */

public class WallpaperCenterViewPagerItem {
    public Fragment mFragment;
    public String mTitle;

    /**
     * Leaves both fields null. They are assigned directly after construction.
     */
    public WallpaperCenterViewPagerItem() {
    }
}
