/*
 * Tests the interstitial manager singleton against an online configuration that is written to the
 * app cache and loaded through OnlineConfigManager. Each test writes the config first and then
 * calls requestInterstitial. It then reads the manager's private placements list and each unit's
 * private mInterstitialAd field by reflection. The manager is one instance shared by every test,
 * so tearDown removes the splash placement to keep one test's units out of the next.
 */
package nono.camera.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.List;

import nono.camera.manager.OnlineConfigManager;
import nono.camera.model.AdAbstract;
import nono.camera.model.AdPlacement;
import nono.camera.storage.StorageRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdManagerTest {

    private final InterstitialAdManager manager = InterstitialAdManager.getInstance();

    private void config(boolean enabled) {
        Context context = RuntimeEnvironment.getApplication();
        // The splash placement holds two interstitial units (admob at priority 1, facebook at 5)
        // and one banner at 9. The enabled flag is spliced into the JSON, so the same config
        // serves both the enabled and the disabled test.
        StorageRegistry.getAppCache(context).writeFile("onlineconfigure", "online_configure.json",
                "{\"version\":1,\"config\":{\"app\":{\"splashWaitDuration\":3000},\"ads\":[{\"name\":\"splash\","
                        + "\"enabled\":" + enabled + ",\"units\":["
                        + "{\"type\":\"interstitial\",\"platform\":\"admob\",\"priority\":1,\"id\":\"a\"},"
                        + "{\"type\":\"interstitial\",\"platform\":\"facebook\",\"priority\":5,\"id\":\"f\"},"
                        + "{\"type\":\"banner\",\"platform\":\"admob\",\"priority\":9,\"id\":\"b\"}]}]}}");
        // The file is only read when it is loaded, so the write above must come first.
        OnlineConfigManager.getInstance().loadOnlineConfig(context);
    }

    @SuppressWarnings("unchecked")
    private List<AdPlacement> placements() throws Exception {
        Field field = InterstitialAdManager.class.getDeclaredField("placements");
        field.setAccessible(true);
        return (List<AdPlacement>) field.get(manager);
    }

    // the unit's ad object: set by request, dropped by destroy
    private static Object adOf(AdAbstract unit) throws Exception {
        Field field = unit.getClass().getDeclaredField("mInterstitialAd");
        field.setAccessible(true);
        return field.get(unit);
    }

    @After
    public void tearDown() {
        manager.removePlacement("splash");
    }

    @Test
    public void placementFromConfigIsRequestedNotReadyAndRemoved() throws Exception {
        config(true);
        manager.requestInterstitial(RuntimeEnvironment.getApplication(), "splash");
        // Idling the main looper runs whatever the request posted to it before the units are
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();

        // Only the two interstitial units are kept, in descending priority: facebook at 5 comes
        // before admob at 1, and the banner at 9 is dropped.
        List<AdAbstract> units = placements().get(0).units;
        assertEquals(2, units.size());
        assertEquals(5, units.get(0).priority);
        assertEquals(1, units.get(1).priority);
        assertNotNull(adOf(units.get(0)));
        assertNotNull(adOf(units.get(1)));
        assertFalse(manager.isPlacementReady("splash"));
        // No ad has loaded, so the callback must not run; fail throws if it does.
        manager.showInterstitial("splash", () -> fail("nothing loaded, nothing shown"));

        // Removing the placement empties the list and destroys both units, which clears their ad
        // objects.
        manager.removePlacement("splash");
        assertTrue(placements().isEmpty());
        assertNull(adOf(units.get(0)));
        assertNull(adOf(units.get(1)));
    }

    @Test
    public void disabledPlacementIsKeptButNotRequested() throws Exception {
        config(false);
        manager.requestInterstitial(RuntimeEnvironment.getApplication(), "splash");

        AdPlacement placement = placements().get(0);
        assertEquals("splash", placement.name);
        // A disabled placement is still stored, but its unit was never requested, so its ad object
        // stays null.
        assertNull(adOf(placement.units.get(0)));
    }

    @Test
    public void requestingAgainDestroysTheEarlierUnits() throws Exception {
        config(true);
        Context context = RuntimeEnvironment.getApplication();
        manager.requestInterstitial(context, "splash");
        // Keep the first unit of the first request so it can be checked after the second request.
        AdAbstract earlier = placements().get(0).units.get(0);

        manager.requestInterstitial(context, "splash");
        // The second request replaces the placement rather than adding one, and the unit it
        // replaced has been destroyed.
        assertEquals(1, placements().size());
        assertNull(adOf(earlier));
    }
}
