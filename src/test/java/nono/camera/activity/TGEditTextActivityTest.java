/*
 * Checks the two ways TGEditTextActivity fills its text field other than typing. One is a quote
 * returned from the quote centre, which the screen opens for result in select mode; the other is a
 * random pick from the bundled quotes array. Each test starts the screen with EXTRA_TEXT set to
 * abc.
 */
package nono.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import nono.camera.R;

@RunWith(RobolectricTestRunner.class)
public class TGEditTextActivityTest {

    private TGEditTextActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TGEditTextActivity.class);
        intent.putExtra(Intent.EXTRA_TEXT, "abc");
        // setup() runs create, start and resume, so the field already holds abc when a test
        // begins.
        return Robolectric.buildActivity(TGEditTextActivity.class, intent).setup().get();
    }

    @Test
    public void aQuoteChosenInTheQuoteCentreFillsTheField() {
        TGEditTextActivity activity = start();
        activity.findViewById(R.id.choose_quote_btn).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("nono.camera.activity.QuoteCenterActivity", request.intent.getComponent().getClassName());
        // The request must carry the select action, since that is the mode in which the quote
        // centre returns the text instead of going on to a photo.
        assertEquals("com.calnodor.on.photoeditor.quote.local.Select", request.intent.getAction());

        // What the quote centre's list hands back in select mode.
        Intent chosen = new Intent().putExtra(Intent.EXTRA_TEXT, "Keep going");
        // The returned EXTRA_TEXT replaces the starting text abc rather than being added to it.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, chosen);
        EditText field = activity.findViewById(R.id.text_input_field);
        assertEquals("Keep going", field.getText().toString());
        // The cursor is placed after the inserted quote, at index 10 for Keep going.
        assertEquals("Keep going".length(), field.getSelectionStart());
    }

    @Test
    public void randomQuoteIsOneOfTheBundledQuotes() {
        TGEditTextActivity activity = start();
        activity.findViewById(R.id.random_quote_btn).performClick();
        String text = ((EditText) activity.findViewById(R.id.text_input_field)).getText().toString();
        // Only membership in R.array.quotes is asserted, because which quote gets picked varies
        // from run to run.
        assertTrue(Arrays.asList(activity.getResources().getStringArray(R.array.quotes)).contains(text));
    }
}
