/*
 * Sets up the application at startup: it installs MultiDex, then initializes display metrics,
 * preferences, the online config that InterstitialAdManager reads ad placements from, Google
 * Analytics and Bugly crash reporting.
 */
package nono.camera.application;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.tencent.bugly.crashreport.CrashReport;

import nono.camera.manager.AdHelper;
import nono.camera.manager.OnlineConfigManager;
import nono.camera.prefs.PrefsManager;

public class NonoApplication extends MultiDexApplication {
    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        DisplayConfig.init(this);
        PrefsManager.init(this);
        OnlineConfigManager.getInstance().loadOnlineConfig(this);
        AdHelper.setTypeface(this, "MONOSPACE", "Roboto-Light.ttf");

        // Analytics hits are dispatched every 1800 seconds.
        GoogleAnalytics.getInstance(this).setLocalDispatchPeriod(1800);
        Tracker appTracker = getTracker();
        appTracker.enableExceptionReporting(true);
        appTracker.enableAdvertisingIdCollection(true);
        appTracker.enableAutoActivityTracking(true);

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Installed in attachBaseContext, before onCreate, so classes in secondary dex files can
        // be loaded during startup.
        MultiDex.install(this);
    }

    /**
     * Created on first call; synchronized so concurrent first callers share one tracker.
     */
    public final synchronized Tracker getTracker() {
        if (tracker == null)
            tracker = GoogleAnalytics.getInstance(this).newTracker("YOUR_GA_TRACKING_ID");
        return tracker;
    }
}
