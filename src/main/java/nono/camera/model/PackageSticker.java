/*
 * Data holder for one sticker package. It pairs text fields (name, title, label, image paths,
 * sticker file) with a file size, an ordering and an install flag.
 */
package nono.camera.model;

public class PackageSticker {

    /**
     * Public fields with no constructor: values come from whoever builds the object, and unset
     * ones keep Java defaults (null, 0, false).
     */
    public int mServerId;
    public String mPackageName;
    public String mPackageTitle;
    public String mPackageLabel;
    public String mFeatureImage560x168;
    public String mFeatureImage600x600;
    public String mPrefixPreviewStickers;
    public String mPackageIdList;
    public String mStickerFile;
    public int mStickerFileSize;
    public int mOrdering;
    public boolean mInstalled;

    @Override
    public String toString() {
        // Builds a header line, then one two-space-indented "label: value" line per field in
        // declaration order, each ending in a newline.
        StringBuilder builder = new StringBuilder();
        builder.append("package sticker: \n");
        builder.append("  server id: ").append(mServerId).append("\n");
        builder.append("  package name: ").append(mPackageName).append("\n");
        builder.append("  package title: ").append(mPackageTitle).append("\n");
        builder.append("  package label: ").append(mPackageLabel).append("\n");
        builder.append("  feature image 560x168: ").append(mFeatureImage560x168).append("\n");
        builder.append("  feature image 600x600: ").append(mFeatureImage600x600).append("\n");
        builder.append("  prefix preview stickers: ").append(mPrefixPreviewStickers).append("\n");
        builder.append("  package id list: ").append(mPackageIdList).append("\n");
        builder.append("  sticker file: ").append(mStickerFile).append("\n");
        builder.append("  sticker file size: ").append(mStickerFileSize).append("\n");
        builder.append("  ordering: ").append(mOrdering).append("\n");
        builder.append("  installed: ").append(mInstalled).append("\n");
        return builder.toString();
    }
}
