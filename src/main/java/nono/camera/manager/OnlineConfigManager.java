package nono.camera.manager;

import android.content.Context;
import android.text.TextUtils;

import carbon.BitmapScaleUtils;

import java.util.ArrayList;

import nono.camera.model.JAdPlacement;
import nono.camera.model.JOnlineConfigure;
import nono.camera.prefs.PrefsManager;
import nono.camera.storage.StorageRegistry;

public final class OnlineConfigManager {

    private JOnlineConfigure onlineConfigure;
    private static OnlineConfigManager instance;

    public static OnlineConfigManager getInstance() {
        if (instance == null) {
            instance = new OnlineConfigManager();
        }

        return instance;
    }

    /**
     * Requires loadOnlineConfig or saveOnlineConfig to have set a config with non-null config and
     * app.
     */
    public final int getSplashWaitDuration() {
        return onlineConfigure.config.app.splashWaitDuration;
    }

    public final ArrayList<JAdPlacement> getAds() {
        return onlineConfigure.config.ads;
    }

    /**
     * A previously saved cache file takes precedence. If it is missing or fails to parse, the same
     * file name is read through BitmapScaleUtils.readAsset instead. If both fail, onlineConfigure ends up null.
     */
    public final void loadOnlineConfig(Context context) {
        final boolean onlineConfigureCached = isCached(context);
        new StringBuilder().append("initOnlineConfigure, online configure cached: ").append(onlineConfigureCached);
        if (isCached(context)) {
            String json = StorageRegistry.getAppCache(context).readFile("onlineconfigure", "online_configure.json");
            onlineConfigure = parseConfig(json);
            if (onlineConfigure != null) return;
        }

        String localJson = BitmapScaleUtils.readAsset(context, "online_configure.json");
        onlineConfigure = parseConfig(localJson);

    }

    /**
     * The JSON is parsed before anything is written, so input that fails to parse never replaces
     * the cache file or the save time. The in-memory config is swapped in last.
     */
    public final void saveOnlineConfig(Context context, String json) {

        JOnlineConfigure config = parseConfig(json);
        if (config == null) {
            new StringBuilder().append("convert json failed, json: ").append(json);
            return;
        }

        if (!TextUtils.isEmpty(json)) {
            StorageRegistry.getAppCache(context).writeFile("onlineconfigure", "online_configure.json", json);
        }
        // The save time is recorded only after a successful parse.
        PrefsManager.getInstance().setOnlineConfigureSaveTime(System.currentTimeMillis());
        this.onlineConfigure = config;
    }

    private static boolean isCached(Context context) {
        return StorageRegistry.getAppCache(context).fileExists("onlineconfigure", "online_configure.json");
    }

    /**
     * Null or empty input returns null. Any parse exception is printed and also yields null, so
     * callers need only a null check.
     */
    private static JOnlineConfigure parseConfig(String json) {
        JOnlineConfigure ret = null;
        try {
            if (!TextUtils.isEmpty(json)) {
                ret = GsonHolder.INSTANCE.gson.fromJson(json, JOnlineConfigure.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

}
