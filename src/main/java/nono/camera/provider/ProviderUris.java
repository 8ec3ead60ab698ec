/*
 * Public constants for the provider: one content URI per table, and for each table its column
 * names in the order the CREATE TABLE statements declare them.
 */
package nono.camera.provider;

import android.net.Uri;

/**
 * Nono Camera provider uris and columns of every database table.
 */

public final class ProviderUris {

    /**
     * Each URI is the collection form. ContentUris.withAppendedId on it gives the item form, which
     * the provider matches through the numeric segment.
     */
    public static final Uri homeAdsUri =
            Uri.parse("content://com.calnodor.on.photoeditor/home_ads");
    public static final Uri stickerUri =
            Uri.parse("content://com.calnodor.on.photoeditor/package_sticker");
    public static final Uri fontUri =
            Uri.parse("content://com.calnodor.on.photoeditor/package_font");
    public static final Uri filterUri =
            Uri.parse("content://com.calnodor.on.photoeditor/package_filter");
    public static final Uri quoteUri =
            Uri.parse("content://com.calnodor.on.photoeditor/package_quote");
    public static final Uri wallpaperUri =
            Uri.parse("content://com.calnodor.on.photoeditor/package_wallpaper");

    /**
     * Index 0 is _id in every array. NonoProvider.insert picks its null-column argument by index
     * from these arrays, so reordering entries changes which column that is.
     */
    public static final String[] homeAdsColumns = {"_id", "server_id",
            "url_image", "url_action", "ordering"};

    public static final String[] stickerColumns = {"_id", "package_name",
            "package_title", "update_time", "id_list", "type", "deleted"};

    public static final String[] fontColumns = {"_id", "package_name",
            "package_title", "font_icon_file", "font_file", "update_time", "show_new"};

    public static final String[] filterColumns = {"_id", "package_name",
            "package_title", "package_category", "update_time", "id_list", "type", "show_new", "deleted"};

    public static final String[] quoteColumns = {"_id", "package_name",
            "quote_preview_file", "quote_file", "update_time", "type"};

    public static final String[] wallpaperColumns = {"_id", "package_name",
            "wallpaper_preview_file", "wallpaper_file", "update_time", "type"};
}
