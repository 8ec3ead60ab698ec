/*
 * Plain data for a filter package: local and server ids, name, title, category, an id-list string,
 * image URL and ordering. toString writes these out as multiple lines for logging.
 */
package nono.camera.model;

public class FilterFolder {

    public int mId = 0;
    public int mServerId = 0;
    public String mPackageName = null;
    public String mPackageTitle = null;
    public String mPackageCategory = null;
    public String mPackageIdList;
    public String mUrlImage = null;
    public int mOrdering = 0;

    @Override
    public String toString() {
        // Each field goes on its own line indented by two spaces, and null strings print as
        // "null".
        StringBuilder builder = new StringBuilder();
        builder.append("Filter Folder: " + "\n");
        builder.append("  id: " + mId + "\n");
        builder.append("  server id: " + mServerId + "\n");
        builder.append("  package name: " + mPackageName + "\n");
        builder.append("  package title: " + mPackageTitle + "\n");
        builder.append("  package category: " + mPackageCategory + "\n");
        builder.append("  package id list: " + mPackageIdList + "\n");
        builder.append("  url image: " + mUrlImage + "\n");
        builder.append("  ordering: " + mOrdering + "\n");

        return builder.toString();
    }
}
