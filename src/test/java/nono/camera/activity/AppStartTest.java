/*
 * Exercises app start-up under Robolectric's paused looper, advancing virtual time to release
 * delayed work. The splash starts a configuration service and later opens home and finishes. Each
 * home start increments an entry count in the PrefsManager singleton, and the fourth entry shows a
 * rate prompt. An owned remove-ads item is pushed to an already open premium screen on the next
 * home start. Counts and ownership are set on shared state before the activities that read them
 * are built.
 */
package nono.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.vending.billing.InAppStore;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import nono.camera.R;
import nono.camera.application.DisplayConfig;
import nono.camera.billing.Billing;
import nono.camera.prefs.PrefsManager;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Advances the main looper's virtual clock by millis and runs every message due by then; later
     * posts stay queued.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void theAppStartsAndTheSplashOpensHome() {
        // Static display values and the prefs singleton exist before any activity is built.
        assertTrue(DisplayConfig.dimenLarge > 0);
        assertNotNull(PrefsManager.getInstance());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("nono.camera.service.UpdateOnlineConfigureService",
                shadowOf(splash).getNextStartedService().getComponent().getClassName());
        // Four seconds of virtual time lets the splash's delayed hand-off to home run.
        idleFor(4000);
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The splash started exactly one activity, so a second read of the queue is empty.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void homeCountsItsEntriesAndOffersTheRatePromptOnTheFourth() {
        PrefsManager prefs = PrefsManager.getInstance();
        // Starting from 2, this start makes 3 and the next makes 4, the entry that brings the
        // prompt.
        prefs.setEnterHomeCount(2);
        Robolectric.buildActivity(HomeActivity.class).setup();
        idleFor(600);
        assertEquals(3, prefs.getEnterHomeCount());
        assertTrue(prefs.hasInstallVersionCode());
        // The third entry shows no dialog.
        assertEquals(null, ShadowDialog.getLatestDialog());

        HomeActivity fourth = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idleFor(600);
        MaterialDialog prompt = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // The fourth entry shows the prompt and records one showing.
        assertEquals(1, prefs.getHomeDialogRateCount());

        prompt.getActionButton(DialogAction.POSITIVE).performClick();
        // Runs the work the click posted before the prefs and the store intent are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.isRated());
        assertEquals("market://details?id=com.calnodor.on.photoeditor", shadowOf(fourth).getNextStartedActivity().getDataString());
    }

    @Test
    public void aBoughtRemoveAdsReachesTheOpenScreens() {
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        TextView price = premium.findViewById(R.id.action_buy_fullversion);
        // Blanking the price lets the test see whether a later home start rewrites it.
        price.setText("");

        Robolectric.buildActivity(HomeActivity.class).setup();
        idleFor(100);
        // With nothing owned, the open premium screen keeps its blank text.
        assertEquals("", price.getText().toString());

        // Marks the item owned; the next home start reads this and sets the premium price text on
        // the screen opened earlier.
        InAppStore.setOwned(Billing.SKU_REMOVE_ADS);
        Robolectric.buildActivity(HomeActivity.class).setup();
        idleFor(100);
        assertEquals(premium.getString(R.string.app_premium_price), price.getText().toString());
    }
}
