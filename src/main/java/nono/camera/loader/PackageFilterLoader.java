/*
 * Loads one filter package's details from the server by the package name given to the constructor
 * and marks whether it is already installed locally. loadInBackground fetches the body, pads the
 * run to at least half a second, and passes the body to parseFilter. parseFilter fills a
 * PackageFilter from the JSON and asks isPackageInstalled about the filter table. deliverResult
 * caches the result in filter, onStartLoading replays it, and onReset clears it.
 */
package nono.camera.loader;

import android.content.AsyncTaskLoader;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import carbon.BitmapScaleUtils;

import nono.camera.manager.UrlFetcher;
import nono.camera.model.PackageFilter;
import nono.camera.provider.ProviderUris;

import org.json.JSONObject;

public final class PackageFilterLoader extends AsyncTaskLoader<PackageFilter> {
    /**
     * parseFilter never returns null, so once a load finishes this is non-null and later starts
     * replay it instead of fetching again, unless the content changed.
     */
    private PackageFilter filter = null;
    private String packageName = null;

    public PackageFilterLoader(Context context, String packageName) {
        super(context);
        this.packageName = packageName;
    }

    @Override public PackageFilter loadInBackground() {
        long then = System.currentTimeMillis();
        String body = null;

        try {
            // The package name is appended to the path as it is, with no encoding.
            String url = BitmapScaleUtils.buildApiUrl(getContext(), "/fonteee/api/package_filter/" + packageName);
            body = UrlFetcher.getInstance().fetchBody(url);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        long now = System.currentTimeMillis();
        long elapse = now - then;

        // Keeps each load at least 500 ms long: a fetch that took 120 ms is followed by a 380 ms
        // sleep, while one over 500 ms adds nothing. If the sleep is interrupted, the load still
        // parses the body.
        if (elapse < 500) {
            try {
                Thread.sleep(500 - elapse);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }

        return parseFilter(body);
    }

    @Override public void deliverResult(PackageFilter pack) {
        filter = pack;

        if (isStarted()) {
            super.deliverResult(pack);
        }
    }

    @Override protected void onStartLoading() {
        if (filter != null) {
            deliverResult(filter);
        }

        if (takeContentChanged() || filter == null) {
            forceLoad();
        }
    }

    @Override protected void onStopLoading() {
        cancelLoad();
    }

    @Override public void onCanceled(PackageFilter pack) {
        super.onCanceled(pack);
    }

    @Override protected void onReset() {
        super.onReset();
        onStopLoading();
        filter = null;
    }

    private PackageFilter parseFilter(String body) {
        // An empty body or a parse error still yields this object; fields are filled in key order,
        // so a missing or mistyped key leaves that field and every later one, including
        // mInstalled, unset.
        PackageFilter pack = new PackageFilter();

        if (!TextUtils.isEmpty(body)) {
            try {
                JSONObject jo = new JSONObject(body);

                pack.mPackageName = jo.getString("package_name");
                pack.mPackageTitle = jo.getString("package_title");
                pack.mPackageCategory = jo.getString("package_category");
                pack.mFeatureImage540x320 = jo.getString("url_feature_image_540x320");
                pack.mFeatureImage1 = jo.getString("url_feature_image_1");
                pack.mFeatureImage2 = jo.getString("url_feature_image_2");
                pack.mFeatureImage3 = jo.getString("url_feature_image_3");
                pack.mFeatureImage4 = jo.getString("url_feature_image_4");
                pack.mFeatureImage5 = jo.getString("url_feature_image_5");
                pack.mFeatureImageWidth = jo.getInt("url_feature_image_width");
                pack.mFeatureImageHeight = jo.getInt("url_feature_image_height");
                pack.mPrefixPreviewFilters = jo.getString("url_prefix_preview_filters");
                pack.mPackageIdList = jo.getString("preview_filter_id_list");
                pack.mFolderImage = jo.getString("url_folder_image");
                pack.mFilterFile = jo.getString("url_filter_file");
                pack.mFilterFileSize = jo.getInt("url_filter_file_size");
                // Uses the name read from the response, not the constructor argument.
                pack.mInstalled = isPackageInstalled(pack.mPackageName);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return pack;
    }

    private boolean isPackageInstalled(String packageName) {
        boolean installed = false;
        Cursor cursor = null;

        if (!TextUtils.isEmpty(packageName)) {
            try {
                ContentResolver cr = getContext().getContentResolver();
                String selection = "package_name=? AND deleted=?";
                String[] selectionArgs = new String[] { packageName, "0" };
                cursor = cr.query(ProviderUris.filterUri, ProviderUris.filterColumns, selection, selectionArgs, null);
                // Installed means at least one filter row has this package name with deleted equal
                // to 0; a blank name, a null cursor or a query error all give false.
                installed = null != cursor && cursor.getCount() != 0;
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return installed;
    }
}
