/*
 * Data for a font stored on the device: package name and title, icon and font file names, and a
 * type, with a toString for logs.
 */
package nono.camera.model;

public class FontLocalObject {
    public String mPackageName;

    public String mPackageTitle;

    public String mFontIconFile;

    public String mFontFile;

    public int mType;

    public FontLocalObject(String packageName, String packageTitle, String fontIconFile, String fontFile, int type) {
        mPackageName = packageName;
        mPackageTitle = packageTitle;
        mFontIconFile = fontIconFile;
        mFontFile = fontFile;
        mType = type;
    }

    @Override
    public String toString() {
        // Writes one indented line per field under a header, and null strings print as "null".
        StringBuilder builder = new StringBuilder();
        builder.append("font local object: " + "\n");
        builder.append("  package name: " + mPackageName + "\n");
        builder.append("  package title: " + mPackageTitle + "\n");
        builder.append("  font icon file: " + mFontIconFile + "\n");
        builder.append("  font file: " + mFontFile + "\n");
        builder.append("  type: " + mType + "\n");

        return builder.toString();
    }
}
