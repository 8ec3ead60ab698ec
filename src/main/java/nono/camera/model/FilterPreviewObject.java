/*
 * Data behind one filter preview: package fields, an image uri, a LUT id and a bitmap, plus
 * download and new-badge flags for cloud items.
 */
package nono.camera.model;

import android.graphics.Bitmap;
import android.net.Uri;

public class FilterPreviewObject {

    public static final String ORIGINAL_LUT_ID = "0";

    public String mPackageName = null;
    public String mPackageTitle = null;
    public String mPackageCategory = null;
    public String mPackageIdList = null;

    public Uri mUriImage = null;  // file image uri
    public String mLUTId = null;
    public Bitmap mBitmap = null;

    // cloud data
    public boolean mNeedDownload = true;
    /**
     * The defaults describe a cloud item that still needs downloading and is not marked new.
     */
    public boolean mShowNew = false;

    @Override
    public String toString() {
        // The uri, LUT id and bitmap are left out of this text.
        StringBuilder builder = new StringBuilder();
        builder.append("filter preview object: " + "\n");
        builder.append("  package name: " + mPackageName + '\n');
        builder.append("  package title: " + mPackageTitle + '\n');
        builder.append("  package category: " + mPackageCategory + '\n');
        builder.append("  package id list: " + mPackageIdList + '\n');
        builder.append("  need download: " + mNeedDownload + '\n');
        builder.append("  show new: " + mShowNew + '\n');

        return builder.toString();
    }

}
