/*
 * Fetches the filter folder list from the server API in the background and hands it to the
 * loader's clients as an array of FilterFolder. loadInBackground runs fetchFolders, which
 * downloads the body and parses it with parseFolders. The result comes back through deliverResult,
 * which caches it in folders before passing it on. onStartLoading replays the cached array and
 * starts a fresh load only when content changed or nothing is cached, and onReset drops the cache.
 */
package nono.camera.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.text.TextUtils;

import carbon.BitmapScaleUtils;

import java.util.ArrayList;
import java.util.List;

import nono.camera.manager.UrlFetcher;
import nono.camera.model.FilterFolder;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FilterFolderLoader extends AsyncTaskLoader<FilterFolder[]> {
    /**
     * Last delivered array; null means nothing is cached yet or the fetch failed, so the next
     * start loads again.
     */
    private FilterFolder[] folders = null;

    public FilterFolderLoader(Context context) {
        super(context);
    }

    @Override public FilterFolder[] loadInBackground() {
        return fetchFolders();
    }

    @Override public void deliverResult(FilterFolder[] folders) {
        setFolders(folders);
    }

    private FilterFolder[] fetchFolders() {
        // Stays null when the body is empty or any step throws, so clients must handle a null
        // result.
        FilterFolder[] folders = null;

        try {
            String url = BitmapScaleUtils.buildApiUrl(getContext(), "/fonteee/api/filter");
            String body = UrlFetcher.getInstance().fetchBody(url);

            if (!TextUtils.isEmpty(body)) {
                folders = parseFolders(body);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return folders;
    }

    private void setFolders(FilterFolder[] folders) {
        this.folders = folders;

        // The value is kept even while stopped, so a later onStartLoading can replay it without a
        // new fetch.
        if (isStarted()) {
            super.deliverResult(folders);
        }
    }

    @Override protected void onStartLoading() {
        if (folders != null) {
            setFolders(folders);
        }

        if (takeContentChanged() || folders == null) {
            forceLoad();
        }
    }

    @Override protected void onStopLoading() {
        cancelLoad();
    }

    @Override protected void onReset() {
        super.onReset();
        onStopLoading();
        folders = null;
    }

    private static FilterFolder[] parseFolders(String jsonResponseBody) {
        List<FilterFolder> folders = new ArrayList<FilterFolder>();

        try {
            JSONArray ja = new JSONArray(jsonResponseBody);

            for (int i = 0; i < ja.length(); ++i) {
                FilterFolder folder = new FilterFolder();
                JSONObject jo = ja.getJSONObject(i);
                folder.mServerId = jo.getInt("id");
                folder.mPackageName = jo.getString("package_name");
                folder.mPackageTitle = jo.getString("package_title");
                folder.mPackageCategory = jo.getString("package_category");
                folder.mPackageIdList = jo.getString("preview_filter_id_list");
                folder.mUrlImage = jo.getString("url_folder_image");
                folder.mOrdering = jo.getInt("ordering");

                folders.add(folder);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // One bad element discards the whole list rather than returning the elements read so
            // far.
            return null;
        }

        return folders.toArray(new FilterFolder[folders.size()]);
    }
}
