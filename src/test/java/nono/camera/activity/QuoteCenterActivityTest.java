/*
 * Exercises the quote centre in the two modes chosen by its launch action. With the select action,
 * tapping a row's second button returns the quote text as the result and finishes the screen.
 * Without that action, the first button sends the user through the gallery for a photo and then
 * starts the typography editor with that photo and quote. Both flows read the list on the pager's
 * first page, whose rows match the locale_options string array one to one. A third test checks
 * that the pending quote survives recreation of the activity between the gallery request and its
 * result.
 */
package nono.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import nono.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Job 27: the quote centre lists the built-in quote texts of a category.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteCenterActivityTest {

    private static QuoteCenterActivity start(String action) {
        QuoteCenterActivity activity = Robolectric.buildActivity(QuoteCenterActivity.class,
                new Intent(action)).setup().get();
        // Idling the main looper lets the pager attach its fragments, so the first page has a view
        // and laid-out rows before any test reaches them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The list of the first category, "Love". */
    private static ListView firstPage(QuoteCenterActivity activity) {
        ViewPager pager = activity.findViewById(R.id.quote_view_pager);
        // This relies on getItem(0) returning the fragment the pager attached, since only that one
        // has a view to cast.
        return (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
    }

    @Test
    public void pickingAQuoteReturnsItsText() {
        QuoteCenterActivity activity = start("com.calnodor.on.photoeditor.quote.local.Select");
        // The expected rows come straight from the resource, so the count and the row at index 1
        // are checked against the array rather than against fixed strings.
        String[] love = activity.getResources().getStringArray(R.array.locale_options);
        ListView list = firstPage(activity);
        assertEquals(love.length, list.getAdapter().getCount());
        assertEquals(love[1], list.getAdapter().getItem(1));

        // getChildAt(1) is the second visible row, which matches adapter position 1 only because
        // the list is still scrolled to its top.
        list.getChildAt(1).findViewById(R.id.activity_main_drawer_option_item_action2).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(love[1], shadow.getResultIntent().getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void quoteOnAPhotoGoesThroughTheGalleryToTheTypographyEditor() {
        // A null action is the non-select mode, where the first button starts the photo flow
        // instead of returning the text.
        QuoteCenterActivity activity = start(null);
        String quote = activity.getResources().getStringArray(R.array.locale_options)[0];

        firstPage(activity).getChildAt(0).findViewById(R.id.activity_main_drawer_option_item_action1).performClick();

        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), gallery.intent.getComponent().getClassName());
        // The gallery is started for result with request code 0, and the quote centre stays open
        // while it waits for the answer.
        assertEquals(0, gallery.requestCode);
        assertFalse(activity.isFinishing());

        Uri photo = Uri.parse("file:///sdcard/DCIM/p.png");
        // Feeding back a result carrying a photo uri is what triggers the editor start, and the
        // quote tapped before the gallery opened must still be held at this point.
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(photo));

        Intent editor = shadow.getNextStartedActivity();
        assertEquals(TGEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(photo, editor.getData());
        assertEquals(quote, editor.getStringExtra("quote_text"));
        // The launching intent carried no extras, so the non-empty edit_session handed to the
        // editor is one the quote centre produced itself.
        assertFalse(editor.getStringExtra("edit_session").isEmpty());
    }

    @Test
    public void theQuoteSurvivesARecreatedScreenWhileTheGalleryIsOpen() {
        ActivityController<QuoteCenterActivity> controller =
                Robolectric.buildActivity(QuoteCenterActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        String quote = controller.get().getResources().getStringArray(R.array.locale_options)[0];
        firstPage(controller.get()).getChildAt(0).findViewById(R.id.activity_main_drawer_option_item_action1).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(controller.get()).getNextStartedActivityForResult();

        // recreate() destroys and rebuilds the activity, so the gallery result reaches a new
        // instance; the quote only gets to the editor if it was kept across the rebuild.
        ShadowActivity shadow = shadowOf(controller.recreate().get());
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/p.png")));

        assertEquals(quote, shadow.getNextStartedActivity().getStringExtra("quote_text"));
    }
}
