/*
 * Data holder for one quote package: server id, name, preview image, quote file, ordering, type
 * and install flag, with a toString for debug output.
 */
package nono.camera.model;

public class PackageQuote {

    public int mServerId;
    public String mPackageName;
    public String mPreviewImage;
    public String mQuoteFile;
    public int mOrdering;
    public int mType;
    public boolean mInstalled;

    @Override
    public String toString() {
        // Lines are indented by two spaces here, where the filter and font dumps use one.
        StringBuilder builder = new StringBuilder();
        builder.append("package quote: \n");
        builder.append("  server id: ").append(mServerId).append("\n");
        builder.append("  preview image: ").append(mPreviewImage).append("\n");
        builder.append("  quote file: ").append(mQuoteFile).append("\n");
        builder.append("  ordering: ").append(mOrdering).append("\n");
        builder.append("  type: ").append(mType).append("\n");
        builder.append("  installed: ").append(mInstalled).append("\n");
        return builder.toString();
    }
}
