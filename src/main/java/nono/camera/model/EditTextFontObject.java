/*
 * Serializable entry in a font list: package, icon and typeface file names, a new-badge flag, and
 * a type.
 */
package nono.camera.model;

public class EditTextFontObject implements java.io.Serializable {
    public String mPackageName;

    public String mIconFile;

    public String mFile;

    public boolean mShowNew;

    public int mType;

    /**
     * mType is set to one of these three values: local font, online font, or a more-fonts entry.
     */
    public static final int TYPE_FONT_LOCAL = 0;
    public static final int TYPE_FONT_ONLINE = 1;
    public static final int TYPE_MORE_FONT = 2;

    public EditTextFontObject(String packageName, String iconFile, String typeFaceFile, boolean showNew, int type) {
        mPackageName = packageName;
        mIconFile = iconFile;
        mFile = typeFaceFile;
        mShowNew = showNew;
        mType = type;
    }
}
