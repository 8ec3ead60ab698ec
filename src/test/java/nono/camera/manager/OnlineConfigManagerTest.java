/*
 * Checks OnlineConfigManager's config lifecycle. At start, loadOnlineConfig reads the bundled
 * config: a 3000 ms splash wait and no ads. saveOnlineConfig replaces that config, records a save
 * time in PrefsManager, and keeps a copy that a new manager loads. Unparsable text changes none of
 * these.
 */
package nono.camera.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nono.camera.prefs.PrefsManager;
import nono.camera.storage.StorageRegistry;

@RunWith(RobolectricTestRunner.class)
public class OnlineConfigManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private OnlineConfigManager manager;

    @Before
    public void setUp() {
        // Must run before the manager or PrefsManager.getInstance() is used.
        PrefsManager.init(context);
        manager = new OnlineConfigManager();
        manager.loadOnlineConfig(context);
    }

    @Test
    public void theBundledConfigIsReadAtStart() {
        assertEquals(3000, manager.getSplashWaitDuration());
        assertTrue(manager.getAds().isEmpty());
    }

    @Test
    public void aSavedConfigReplacesTheBundledOneAndOutlivesARestart() {
        // Config JSON nests the splash time under config.app and the ad list under config.ads.
        manager.saveOnlineConfig(context, "{\"config\":{\"app\":{\"splashWaitDuration\":1200},\"ads\":[]}}");
        assertEquals(1200, manager.getSplashWaitDuration());
        assertTrue(PrefsManager.getInstance().getOnlineConfigureSaveTime() > 0);

        // A new instance stands for an app restart and must find the saved copy, not the bundled
        // one.
        OnlineConfigManager restarted = new OnlineConfigManager();
        restarted.loadOnlineConfig(context);
        assertEquals(1200, restarted.getSplashWaitDuration());
    }

    @Test
    public void anUnparsableConfigIsNotSaved() {
        long saveTime = PrefsManager.getInstance().getOnlineConfigureSaveTime();
        manager.saveOnlineConfig(context, "{bad");
        assertEquals(3000, manager.getSplashWaitDuration());
        assertFalse(StorageRegistry.getAppCache(context).fileExists("onlineconfigure", "online_configure.json"));
        assertEquals(saveTime, PrefsManager.getInstance().getOnlineConfigureSaveTime());
    }
}
