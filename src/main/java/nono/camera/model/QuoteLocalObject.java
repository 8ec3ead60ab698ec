/*
 * Holds a package name, preview image, quote file and integer type, with a toString that prints
 * each on a labelled, two-space-indented line.
 */
package nono.camera.model;

public class QuoteLocalObject {

    /**
     * Unlike PackageQuote, it carries no server id, ordering or install flag.
     */
    public String mPackageName;
    public String mPreviewImage;
    public String mQuoteFile;
    public int mType;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("quote local object: \n");
        builder.append("  package name: ").append(mPackageName).append("\n");
        builder.append("  preview image: ").append(mPreviewImage).append("\n");
        builder.append("  quote file: ").append(mQuoteFile).append("\n");
        builder.append("  type: ").append(mType).append("\n");
        return builder.toString();
    }
}
