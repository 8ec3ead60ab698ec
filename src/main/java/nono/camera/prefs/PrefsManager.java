/*
 * Stores the app's one-time setup flags, rating and visit counters, install marker, ad-removal
 * flag and a configuration timestamp in one private SharedPreferences file named
 * nono.camera.preference. A single shared instance is created by init and fetched with
 * getInstance, so init must run first. Each getter reads one key with a fixed default of false, 0
 * or 0L. Each setter writes one key through its own editor.
 */
package nono.camera.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsManager {

    private Context context;

    private static PrefsManager instance;

    private PrefsManager(Context context) {
        // Keeps the application context rather than the caller's, so the shared instance does not
        // hold on to a short-lived component such as an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call builds the instance; later calls are ignored, even when they pass
     * another context.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new PrefsManager(context);
        }
    }

    /**
     * Returns null until init has run.
     */
    public static PrefsManager getInstance() {
        return instance;
    }

    /**
     * Looks the preferences up on each call instead of caching them; every accessor goes through
     * here.
     */
    private SharedPreferences getPrefs() {
        return this.context.getSharedPreferences("nono.camera.preference",
                Context.MODE_PRIVATE);
    }

    public final boolean isBuiltinStickerSetup() {
        return getPrefs().getBoolean("setup_builtin_sticker_v1", false);
    }

    public final void setBuiltinStickerSetup(boolean isSetup) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean("setup_builtin_sticker_v1", isSetup);
        // apply updates the in-memory values at once and writes to disk in the background without
        // reporting failure, so a read right after this sees the new value.
        editor.apply();
    }

    public final boolean isBuiltinQuoteSetup() {
        return getPrefs().getBoolean("setup_builtin_quote", false);
    }

    public final void setBuiltinQuoteSetup(boolean isSetup) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean("setup_builtin_quote", isSetup);
        editor.apply();
    }

    public final boolean isBuiltinWallpaperSetup() {
        return getPrefs().getBoolean("setup_builtin_wallpaper", false);
    }

    public final void setBuiltinWallpaperSetup(boolean isSetup) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean("setup_builtin_wallpaper", isSetup);
        editor.apply();
    }

    /**
     * Returns 0 until a count has been stored.
     */
    public final int getEnterHomeCount() {
        return getPrefs().getInt("enter_home_count", 0);
    }

    public final void setEnterHomeCount(int count) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt("enter_home_count", count);
        editor.apply();
    }

    public final int getHomeDialogRateCount() {
        return getPrefs().getInt("home_dialog_rate_count", 0);
    }

    public final void setHomeDialogRateCount(int count) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt("home_dialog_rate_count", count);
        editor.apply();
    }

    public final int getDownloadStickerCount() {
        return getPrefs().getInt("download_sticker_count", 0);
    }

    public final void setDownloadStickerCount(int count) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt("download_sticker_count", count);
        editor.apply();
    }

    public final int getDownloadStickerRateCount() {
        return getPrefs().getInt("download_sticker_rate_count", 0);
    }

    public final void setDownloadStickerRateCount(int count) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt("download_sticker_rate_count", count);
        editor.apply();
    }

    public final boolean isRated() {
        return getPrefs().getBoolean("has_rated", false);
    }

    public final void setRated(boolean rated) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean("has_rated", rated);
        editor.apply();
    }

    /**
     * Tests only whether the key exists, not its value, so it turns true after the first
     * setInstallVersionCode call, even one that stores 0.
     */
    public final boolean hasInstallVersionCode() {
        return getPrefs().contains("install_version_code");
    }

    public final void setInstallVersionCode(int versionCode) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt("install_version_code", versionCode);
        editor.apply();
    }

    public final void setIabRemoveAds(boolean hasRemoveAds) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean("iab_remove_ads", hasRemoveAds);
        editor.apply();
    }

    /**
     * 0L means no time has been saved yet.
     */
    public final long getOnlineConfigureSaveTime() {
        return getPrefs().getLong("online_configure_save_time", 0L);
    }

    public final void setOnlineConfigureSaveTime(long time) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putLong("online_configure_save_time", time);
        editor.apply();
    }
}
