/*
 * Title, path and thumbnail of one gallery folder, with a toString for logs.
 */
package nono.camera.model;

public class GalleryFolder {

    public String mTitle;
    public String mPath;
    public String mThumbnail;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The header and title share the first line, and each field ends with a newline.
        builder.append("GalleryFolder: "
                + "  " + "title: " + mTitle + '\n'
                + "  path: " + mPath + '\n'
                + "  thumbnail: " + mThumbnail + '\n');
        return builder.toString();
    }
}
