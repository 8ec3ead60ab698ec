package nono.camera.model;

import android.support.v4.app.Fragment;

/**
 * object for view pager in "quote center"
 */

public class QuoteCenterViewPagerItem {
    public Fragment mFragment;
    public String mTitle;

    /**
     * Leaves both fields null. They are assigned directly after construction.
     */
    public QuoteCenterViewPagerItem() {
    }
}
