/*
 * Drives the settings and premium screens through their real views. The settings list is clicked
 * by position, and the dialog or intent each click produces is read back from Robolectric's
 * shadows. The premium test checks the price label, a broadcast handled on the main looper and the
 * return button, which finishes the screen.
 */
package nono.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import nono.camera.R;

@RunWith(RobolectricTestRunner.class)
public class PreferenceAndPremiumTest {

    @Test
    public void preferencesShowTheVersionAndOpenTheStorePage() {
        PreferenceActivity activity = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.view_menu_list);
        // Four rows are expected, so positions 1 and 3 below stay inside the list.
        assertEquals(4, list.getAdapter().getCount());

        // Position 3 is the last of the four rows, and the about dialog it opens is taken as the
        // most recent dialog shown.
        list.performItemClick(null, 3, 3);
        MaterialDialog about = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Version 1.0 (1)", about.getContentView().getText().toString());

        // Position 1 starts a view intent rather than a dialog, so the result is read from the
        // activity's started-intent queue.
        list.performItemClick(null, 1, 1);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.calnodor.on.photoeditor", rate.getDataString());
    }

    @Test
    public void premiumShowsThePriceReturnsAndHearsTheRemoveAdsBroadcast() {
        PremiumActivity activity = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        TextView price = activity.findViewById(R.id.action_buy_fullversion);
        assertEquals(activity.getString(R.string.app_premium_price), price.getText().toString());

        // Blanking the label first means the next assertion proves the broadcast receiver rewrote
        // the price, rather than finding the text left from setup; idling the main looper is what
        // delivers the broadcast.
        price.setText("");
        activity.sendBroadcast(new Intent("com.calnodor.on.photoeditor.billing.RemoveAds"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.app_premium_price), price.getText().toString());

        activity.findViewById(R.id.action_return).performClick();
        assertTrue(activity.isFinishing());
    }
}
