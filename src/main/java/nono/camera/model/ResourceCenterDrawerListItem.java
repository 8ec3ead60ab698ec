/*
 * Bundles an icon resource id, a title and a Fragment, all set by the constructor. The fields stay
 * public and can be reassigned later.
 */
package nono.camera.model;

import android.support.v4.app.Fragment;

/**
 * object for list view in "resource center"
 */

public class ResourceCenterDrawerListItem {

    public int mIconResourceId;
    public String mTitle;
    public Fragment mFragment;

    public ResourceCenterDrawerListItem(int iconResourceId, String title, Fragment fragment) {
        mIconResourceId = iconResourceId;
        mTitle = title;
        mFragment = fragment;
    }
}
