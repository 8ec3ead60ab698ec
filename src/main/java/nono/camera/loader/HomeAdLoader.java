/*
 * Mirrors the server's home ad list into the local home ads table and reports whether the sync
 * ran. syncHomeAds fetches a JSON array, reads the current rows through the content resolver into
 * cachedAds, and parses the server list into serverAds. It then matches the two by server id: rows
 * absent from the server are deleted, matching rows are updated when they differ, and server
 * entries left unmatched are inserted. setResult caches the Boolean result, and onStartLoading
 * replays it and reloads only on a content change or when nothing is cached.
 */
package nono.camera.loader;

import android.content.AsyncTaskLoader;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import carbon.BitmapScaleUtils;

import java.util.ArrayList;

import nono.camera.manager.UrlFetcher;
import nono.camera.model.HomeAd;
import nono.camera.provider.ProviderUris;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HomeAdLoader extends AsyncTaskLoader<Boolean> {
    private Boolean result = null;
    /**
     * Both lists are cleared inside each sync that gets a body, so they hold data only from the
     * current run.
     */
    private ArrayList<HomeAd> cachedAds = new ArrayList<HomeAd>();
    private ArrayList<HomeAd> serverAds = new ArrayList<HomeAd>();

    public HomeAdLoader(final Context context) {
        super(context);
    }

    @Override public Boolean loadInBackground() {
        return syncHomeAds();
    }

    @Override public void deliverResult(Boolean success) {
        setResult(success);
    }

    private Boolean syncHomeAds() {
        // Becomes true as soon as the body is non-empty, and only a JSON parse failure turns it
        // back to false; failed provider reads, deletes, updates or inserts are logged and still
        // leave the result true.
        Boolean succeed = false;

        String body = null;

        try {
            String url = BitmapScaleUtils.buildApiUrl(getContext(), "/fonteee/api/home");
            body = UrlFetcher.getInstance().fetchBody(url);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (!TextUtils.isEmpty(body)) {
            succeed = true;
        }

        if (succeed) {
            ContentResolver cr;

            cachedAds.clear();

            cr = getContext().getContentResolver();
            Cursor cursor = null;

            try {
                cursor = cr.query(ProviderUris.homeAdsUri, ProviderUris.homeAdsColumns, null, null, null);

                if (null != cursor) {
                    cursor.moveToFirst();

                    while (!cursor.isAfterLast()) {
                        HomeAd ad = new HomeAd();
                        // The column indexes assume homeAdsColumns lists local id, server id,
                        // image url, action url and ordering in that order.
                        ad.mId = cursor.getInt(0);
                        ad.mServerId = cursor.getInt(1);
                        ad.mUrlImage = cursor.getString(2);
                        ad.mUrlAction = cursor.getString(3);
                        ad.mOrdering = cursor.getInt(4);
                        cachedAds.add(ad);
                        cursor.moveToNext();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (cursor != null) {
                cursor.close();
            }

            serverAds.clear();

            // If the body is not a JSON array, or an element fails, the sync fails and the local
            // table is left untouched.
            try {
                JSONArray ja = new JSONArray(body);

                for (int i = 0; i < ja.length(); ++i) {
                    HomeAd ad = new HomeAd();
                    JSONObject jo = ja.getJSONObject(i);
                    ad.mServerId = jo.getInt("id");
                    ad.mUrlImage = jo.getString("url_image");
                    ad.mUrlAction = jo.getString("url_action");
                    ad.mOrdering = jo.getInt("ordering");
                    serverAds.add(ad);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }

            // Example: cached server ids {1, 2} and server ids {2, 3} delete the row for 1, update
            // the row for 2 if its image, action or ordering changed, and leave 3 in serverAds for
            // the insert loop below.
            for (int i = 0; i < cachedAds.size(); ++i) {
                HomeAd cached = cachedAds.get(i);
                int cachedServerId = cached.mServerId;
                int index = indexOfServerId(serverAds, cachedServerId);

                if (-1 == index) {
                    // delete
                    cr = getContext().getContentResolver();

                    try {
                        // Rows are addressed by their local id, not by the server id.
                        Uri uri = ContentUris.withAppendedId(ProviderUris.homeAdsUri, cached.mId);
                        cr.delete(uri, null, null);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // update
                    HomeAd server = serverAds.get(index);

                    if (!cached.mUrlImage.equals(server.mUrlImage) || !cached.mUrlAction.equals(server.mUrlAction)
                            || cached.mOrdering != server.mOrdering) {
                        cached.mUrlImage = server.mUrlImage;
                        cached.mUrlAction = server.mUrlAction;
                        cached.mOrdering = server.mOrdering;

                        cr = getContext().getContentResolver();

                        try {
                            Uri uri = ContentUris.withAppendedId(ProviderUris.homeAdsUri, cached.mId);
                            ContentValues values = new ContentValues();
                            values.put("server_id", cached.mServerId);
                            values.put("url_image", cached.mUrlImage);
                            values.put("url_action", cached.mUrlAction);
                            values.put("ordering", cached.mOrdering);
                            cr.update(uri, values, null, null);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // Removing the matched entry leaves only new ads for the insert loop; it also
                    // means a second cached row with the same server id finds no match and is
                    // deleted.
                    serverAds.remove(index);
                }
            }

            for (int i = 0; i < serverAds.size(); ++i) {
                HomeAd ad = serverAds.get(i);
                cr = getContext().getContentResolver();

                try {
                    ContentValues values = new ContentValues();
                    values.put("server_id", ad.mServerId);
                    values.put("url_image", ad.mUrlImage);
                    values.put("url_action", ad.mUrlAction);
                    values.put("ordering", ad.mOrdering);
                    cr.insert(ProviderUris.homeAdsUri, values);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        return succeed;
    }

    /**
     * Linear search that returns the first match, or -1 when no entry has that server id.
     */
    private static int indexOfServerId(ArrayList<HomeAd> ads, int serverId) {
        for (int i = 0; i < ads.size(); ++i) {
            if (ads.get(i).mServerId == serverId) {
                return i;
            }
        }

        return -1;
    }

    private void setResult(Boolean result) {
        this.result = result;

        // The result is stored even while stopped, so a later start can replay it.
        if (isStarted()) {
            super.deliverResult(result);
        }
    }

    @Override protected void onStartLoading() {
        if (result != null) {
            setResult(result);
        }

        // A false result is still non-null, so a failed sync is replayed as it is and not retried
        // on the next start unless the content changed.
        if (takeContentChanged() || result == null) {
            forceLoad();
        }
    }

    @Override protected void onStopLoading() {
        cancelLoad();
    }

    @Override public void onCanceled(Boolean data) {
        super.onCanceled(data);
    }

    @Override protected void onReset() {
        super.onReset();
        // Cancels any running load, and clearing result makes the next start sync again.
        onStopLoading();
        result = null;
    }
}
