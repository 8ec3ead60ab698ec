/*
 * Loads one font package's details from the server by the package name given to the constructor
 * and checks whether the font table already holds it. loadInBackground fetches the body, pads the
 * run to at least 500 ms, and builds a PackageFont with parseFont. deliverResult caches the result
 * in font, onStartLoading replays it or starts a load, and onReset clears it.
 */
package nono.camera.loader;

import android.content.AsyncTaskLoader;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import carbon.BitmapScaleUtils;

import nono.camera.manager.UrlFetcher;
import nono.camera.model.PackageFont;
import nono.camera.provider.ProviderUris;

import org.json.JSONObject;

public final class PackageFontLoader extends AsyncTaskLoader<PackageFont> {
    /**
     * Set once by the constructor and used in the request path.
     */
    private String packageName = null;
    private PackageFont font = null;

    public PackageFontLoader(Context context, String packageName) {
        super(context);
        this.packageName = packageName;
    }

    @Override public PackageFont loadInBackground() {
        long then = System.currentTimeMillis();
        String body = null;

        try {
            String url = BitmapScaleUtils.buildApiUrl(getContext(), "/fonteee/api/package_font/" + packageName);
            body = UrlFetcher.getInstance().fetchBody(url);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        long now = System.currentTimeMillis();

        long elapse = now - then;

        // For example, a 300 ms fetch is followed by a 200 ms sleep; an interrupted sleep is
        // logged and the body is still parsed.
        if (elapse < 500) {
            try {
                Thread.sleep(500 - elapse);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }

        return parseFont(body);
    }

    private PackageFont parseFont(String body) {
        // Returned even for an empty body or a parse error, so clients always get an object and
        // must rely on its fields; a failing key leaves that field and all later ones unset.
        PackageFont font = new PackageFont();

        if (!TextUtils.isEmpty(body)) {
            try {
                JSONObject jo = new JSONObject(body);
                font.mPackageName = jo.getString("package_name");
                font.mPackageTitle = jo.getString("package_title");
                font.mPackageLabel = jo.getString("package_label");
                font.mFeatureImage540x240 = jo.getString("url_feature_image_540x240");
                font.mFontIconFile = jo.getString("url_font_icon_file");
                font.mFontFile = jo.getString("url_font_file");
                // The file size is read as a string here.
                font.mFontFileSize = jo.getString("url_font_file_size");
                font.mInstalled = isPackageInstalled(font.mPackageName);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return font;
    }

    private boolean isPackageInstalled(String packageName) {
        boolean installed = false;
        Cursor cursor = null;

        if (!TextUtils.isEmpty(packageName)) {
            try {
                ContentResolver resolver = getContext().getContentResolver();
                // Any row with this name counts as installed; unlike the filter check, there is no
                // deleted condition.
                String selection = "package_name=?";
                String[] selectionArgs = new String[] { packageName };
                cursor = resolver.query(ProviderUris.fontUri, ProviderUris.fontColumns, selection, selectionArgs, null);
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

    @Override public void deliverResult(PackageFont packageFont) {
        font = packageFont;

        if (isStarted()) {
            super.deliverResult(packageFont);
        }
    }

    @Override protected void onStartLoading() {
        if (font != null) {
            deliverResult(font);
        }

        // parseFont always returns an object, so a finished load is not fetched again on restart
        // unless the content changed.
        if (takeContentChanged() || font == null) {
            forceLoad();
        }
    }

    @Override protected void onStopLoading() {
        cancelLoad();
    }

    @Override public void onCanceled(PackageFont packageFont) {
        super.onCanceled(packageFont);
    }

    @Override protected void onReset() {
        super.onReset();
        onStopLoading();
        font = null;
    }
}
