/*
 * Loads the details of one sticker package from the remote API. loadInBackground fetches the JSON
 * body, pads the work to at least 500 ms and parses it into a PackageSticker. The parse also
 * records whether the local sticker table holds a non-deleted row for that package. The result is
 * cached in sticker: onStartLoading delivers the cache and reloads when content changed or nothing
 * is cached, onStopLoading cancels, and onReset drops the cache.
 */
package nono.camera.loader;

import android.content.AsyncTaskLoader;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import carbon.BitmapScaleUtils;

import nono.camera.manager.UrlFetcher;
import nono.camera.model.PackageSticker;
import nono.camera.provider.ProviderUris;

import org.json.JSONObject;

public final class PackageStickerLoader extends AsyncTaskLoader {
    public PackageStickerLoader(Context context, String packageName) {
        super(context);
        this.packageName = packageName;
    }

    private PackageSticker sticker;
    private String packageName;

    @Override
    public final Object loadInBackground() {
        final long time0 = System.currentTimeMillis();
        String result = null;
        try {
            // The request path ends with the package name given to the constructor. A failed build
            // or fetch leaves result null, which parseSticker turns into an empty PackageSticker.
            String url = BitmapScaleUtils.buildApiUrl(getContext(), "/fonteee/api/package_sticker/" + packageName);
            UrlFetcher fetcher = UrlFetcher.getInstance();
            result = fetcher.fetchBody(url);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        // Example: a 120 ms fetch is followed by a 380 ms sleep, while a fetch over 500 ms is not
        // padded.
        long span = System.currentTimeMillis() - time0;
        if (span < 500L) {
            try {
                Thread.sleep(500L - span);
            } catch (final InterruptedException e) {
                e.printStackTrace();
            }
        }
        return parseSticker(result);
    }

    /**
     * Never returns null. Empty input gives a PackageSticker with default fields. A missing key or
     * a bad value stops parsing at that point and keeps the fields already set, so mInstalled is
     * filled only when every earlier key parsed.
     */
    private PackageSticker parseSticker(final String result) {
        PackageSticker pkg = new PackageSticker();
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                pkg.mPackageName = json.getString("package_name");
                pkg.mPackageTitle = json.getString("package_title");
                pkg.mPackageLabel = json.getString("package_label");
                pkg.mFeatureImage560x168 = json.getString("url_feature_image_560x168");
                pkg.mFeatureImage600x600 = json.getString("url_feature_image_600x600");
                pkg.mPrefixPreviewStickers = json.getString("url_prefix_preview_stickers");
                pkg.mPackageIdList = json.getString("package_id_list");
                pkg.mStickerFile = json.getString("url_sticker_file");
                pkg.mStickerFileSize = json.getInt("url_sticker_file_size");
                pkg.mInstalled = isPackageInstalled(pkg.mPackageName);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
        return pkg;
    }

    @Override
    public final void deliverResult(Object data) {
        // The result is cached even while stopped, so the next onStartLoading can deliver it
        // without a new request.
        sticker = (PackageSticker) data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected final void onStartLoading() {
        if (sticker != null) {
            deliverResult(sticker);
        }

        // loadInBackground never yields null, so after one load only a content change triggers
        // another fetch.
        if (takeContentChanged() || sticker == null) {
            forceLoad();
        }
    }

    @Override
    protected final void onStopLoading() {
        cancelLoad();
    }

    @Override
    public final void onCanceled(Object data) {
        super.onCanceled(data);
    }

    @Override
    protected final void onReset() {
        super.onReset();
        onStopLoading();
        sticker = null;
    }

    /**
     * 描述：判断包是否已经安装
     */
    private boolean isPackageInstalled(final String pkg) {
        // Any row with this package name and deleted 0 counts as installed. An empty name or a
        // failed query gives false, and the cursor is closed in every case.
        boolean installed = false;
        if (!TextUtils.isEmpty(pkg)) {
            Cursor c = null;
            try {
                ContentResolver cr = getContext().getContentResolver();
                String where = "package_name=? AND deleted=?";
                String[] selectionArgs = new String[]{pkg, "0"};
                c = cr.query(ProviderUris.stickerUri, ProviderUris.stickerColumns, where, selectionArgs, null);
                if (c != null) {
                    installed = c.getCount() != 0;
                }
            } catch (final Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return installed;
    }
}
