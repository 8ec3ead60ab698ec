/*
 * Plain data holder for one filter package. Callers fill in its public fields, and toString prints
 * every field on its own labelled line for logging or debugging.
 */
package nono.camera.model;

/**
 * construct filter package java object
 */

public class PackageFilter {

    /**
     * The class never assigns these fields, so until a caller sets them the strings stay null, the
     * ints 0 and mInstalled false.
     */
    public int mServerId;
    public String mPackageName;
    public String mPackageTitle;
    public String mPackageCategory;
    public String mFeatureImage540x320;
    public String mFeatureImage1;
    public String mFeatureImage2;
    public String mFeatureImage3;
    public String mFeatureImage4;
    public String mFeatureImage5;
    public int mFeatureImageWidth;
    public int mFeatureImageHeight;
    public String mPrefixPreviewFilters;
    public String mPackageIdList;
    public String mFolderImage;
    public String mFilterFile;
    public int mFilterFileSize;
    public int mOrdering;
    public boolean mInstalled;

    @Override
    public String toString() {
        // Each line is a space, a label, the value and a newline. StringBuilder writes a null
        // string field as the text "null", so an unset field still yields its line.
        StringBuilder builder = new StringBuilder();
        builder.append("Package Filter: \n");
        builder.append(" server id: ").append(mServerId).append("\n");
        builder.append(" package name: ").append(mPackageName).append("\n");
        builder.append(" package title: ").append(mPackageTitle).append("\n");
        builder.append(" package category: ").append(mPackageCategory).append("\n");
        builder.append(" feature image 540x320: ").append(mFeatureImage540x320).append("\n");
        builder.append(" feature image 1: ").append(mFeatureImage1).append("\n");
        builder.append(" feature image 2: ").append(mFeatureImage2).append("\n");
        builder.append(" feature image 3: ").append(mFeatureImage3).append("\n");
        builder.append(" feature image 4: ").append(mFeatureImage4).append("\n");
        builder.append(" feature image 5: ").append(mFeatureImage5).append("\n");
        builder.append(" feature image width: ").append(mFeatureImageWidth).append("\n");
        builder.append(" feature image height: ").append(mFeatureImageHeight).append("\n");
        builder.append(" prefix preview filters: ").append(mPrefixPreviewFilters).append("\n");
        builder.append(" id list: ").append(mPackageIdList).append("\n");
        builder.append(" folder image: ").append(mFolderImage).append("\n");
        builder.append(" filter file: ").append(mFilterFile).append("\n");
        builder.append(" filter file size: ").append(mFilterFileSize).append("\n");
        builder.append(" ordering: ").append(mOrdering).append("\n");
        // The boolean prints as "true" or "false". This is the last line, so the result always
        // ends with a newline.
        builder.append(" installed: ").append(mInstalled).append("\n");
        return builder.toString();
    }
}
