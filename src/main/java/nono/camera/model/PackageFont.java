/*
 * Plain data holder for one font package, with a toString that lists each field on a labelled
 * line.
 */
package nono.camera.model;

/**
 * construct font package java object
 */

public class PackageFont {

    public int mServerId;
    public String mPackageName;
    public String mPackageTitle;
    public String mPackageLabel;
    public String mFeatureImage540x240;
    public String mFontIconFile;
    public String mFontFile;
    /**
     * This size is a String, where the filter and sticker sizes are ints, so it prints exactly as
     * stored and stays null when unset.
     */
    public String mFontFileSize;
    public int mOrdering;
    public boolean mInstalled;

    @Override
    public String toString() {
        // The output starts with the header line, then one space-indented line per field in
        // declaration order.
        StringBuilder builder = new StringBuilder();
        builder.append("package font: \n");
        builder.append(" server id: ").append(mServerId).append("\n");
        builder.append(" package name: ").append(mPackageName).append("\n");
        builder.append(" package title: ").append(mPackageTitle).append("\n");
        builder.append(" package label: ").append(mPackageLabel).append("\n");
        builder.append(" feature image 540x240: ").append(mFeatureImage540x240).append("\n");
        builder.append(" font icon file: ").append(mFontIconFile).append("\n");
        builder.append(" font file: ").append(mFontFile).append("\n");
        builder.append(" font file size: ").append(mFontFileSize).append("\n");
        builder.append(" ordering: ").append(mOrdering).append("\n");
        builder.append(" installed: ").append(mInstalled).append("\n");
        return builder.toString();
    }
}
