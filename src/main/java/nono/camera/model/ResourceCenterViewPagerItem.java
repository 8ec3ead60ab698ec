package nono.camera.model;

import android.support.v4.app.Fragment;

/**
 * object for view pager in "resource center"
 */

public class ResourceCenterViewPagerItem {
    public Fragment mFragment;
    public String mTitle;

    /**
     * Leaves both fields null. They are assigned directly after construction.
     */
    public ResourceCenterViewPagerItem() {
    }
}
