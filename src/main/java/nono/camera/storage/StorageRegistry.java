/*
 * Lazily builds one shared set of storage objects and hands them out through static getters. Each
 * folder getter reruns initDir or setContext with the given context before returning, so the
 * folder exists and reflects that context. The fields are static, so getInstance is called first
 * only to make sure the constructor has filled them.
 */
package nono.camera.storage;

import android.content.Context;

public final class StorageRegistry {

    private static AppCacheStorage appCache = null;

    private static StickerDir sticker = null;

    private static FontDir font = null;

    private static FilterDir filter = null;

    private static QuoteDir quote = null;

    private static WallpaperDir wallpaper = null;

    private static DcimStorage dcim = null;

    private static EditSessionDir editSession = null;

    /**
     * Set by the constructor; getConfig returns null until some other getter has created the
     * registry.
     */
    private static IoConfig config = null;

    private static StorageRegistry instance = null;

    private StorageRegistry() {
        IoConfig.Builder builder = new IoConfig.Builder();
        config = new IoConfig(builder, (byte) 0);
        appCache = new AppCacheStorage();
        new ExternalStorage();
        sticker = new StickerDir();
        font = new FontDir();
        filter = new FilterDir();
        quote = new QuoteDir();
        wallpaper = new WallpaperDir();
        // Creating DcimStorage makes the DCIM folder right away, on first use of the registry.
        dcim = new DcimStorage();
        editSession = new EditSessionDir();
    }

    private static StorageRegistry getInstance() {
        if (instance == null) {
            instance = new StorageRegistry();
        }
        return instance;
    }

    public static AppCacheStorage getAppCache(Context context) {
        // appCache is shared, so the context set here replaces the one from any earlier caller.
        StorageRegistry.getInstance().appCache.setContext(context);
        return StorageRegistry.getInstance().appCache;
    }

    public static StickerDir getSticker(Context context) {
        StorageRegistry.getInstance().sticker.initDir(context);
        return StorageRegistry.getInstance().sticker;
    }

    public static FontDir getFont(Context context) {
        StorageRegistry.getInstance().font.initDir(context);
        return StorageRegistry.getInstance().font;
    }

    public static FilterDir getFilter(Context context) {
        StorageRegistry.getInstance().filter.initDir(context);
        return StorageRegistry.getInstance().filter;
    }

    public static QuoteDir getQuote(Context context) {
        StorageRegistry.getInstance().quote.initDir(context);
        return StorageRegistry.getInstance().quote;
    }

    public static WallpaperDir getWallpaper(Context context) {
        StorageRegistry.getInstance().wallpaper.initDir(context);
        return StorageRegistry.getInstance().wallpaper;
    }

    public static DcimStorage getDcim() {
        // Called only to make sure the registry is built, since dcim needs no context.
        StorageRegistry.getInstance();
        return dcim;
    }

    public static EditSessionDir getEditSession(Context context) {
        StorageRegistry.getInstance().editSession.initDir(context);
        return StorageRegistry.getInstance().editSession;
    }

    public static IoConfig getConfig() {
        return config;
    }
}
