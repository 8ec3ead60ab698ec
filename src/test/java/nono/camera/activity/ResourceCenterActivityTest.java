/*
 * Covers the resource centre's navigation drawer and the flow for editing a photo with a sticker
 * quote. The position extra picks the starting section, each drawer item carries the fragment
 * shown in the content container, and clicking an item swaps both the fragment and the action bar
 * title. editWithStickerQuote holds a quote uri and opens the gallery for result. An OK result
 * then starts the editor with the photo and the quote, while a cancelled pick drops the quote. The
 * last test recreates the screen and checks that the content container ends up with a single
 * section view.
 */
package nono.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListView;

import nono.camera.R;
import nono.camera.fragment.StickerFragment;
import nono.camera.model.ResourceCenterDrawerListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The resource centre's drawer, and a sticker-quote used from it on a new photo.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceCenterActivityTest {

    @Test
    public void drawerSwitchesSections() {
        // The extra value 10 starts on Fonts, which the next assertion ties to drawer item 2, so
        // the extra is its own position code and not a drawer row index.
        ResourceCenterActivity activity = Robolectric.buildActivity(ResourceCenterActivity.class,
                new Intent().putExtra("resource_center_fragment_position", 10)).setup().get();
        ListView drawer = (ListView) activity.findViewById(R.id.resource_layout_drawer_list);
        assertEquals("Fonts", activity.getSupportActionBar().getTitle());
        // The drawer item's own fragment object is the one placed in the container, not a copy.
        assertSame(((ResourceCenterDrawerListItem) drawer.getAdapter().getItem(2)).mFragment, content(activity));

        // The fragment swap is applied only once the main looper runs, which is why the looper is
        // idled before the title and fragment are checked.
        shadowOf(drawer).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Stickers", activity.getSupportActionBar().getTitle());
        assertTrue(content(activity) instanceof StickerFragment);
    }

    @Test
    public void aStickerQuoteOpensTheEditorOnThePickedPhoto() {
        ResourceCenterActivity activity = Robolectric.buildActivity(ResourceCenterActivity.class).setup().get();
        Uri quote = Uri.parse("file:///data/quote/bb1/2.es");

        // The activity keeps the quote uri and only requests the gallery, and nothing is passed on
        // to an editor yet.
        activity.editWithStickerQuote(quote);
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("nono.camera.activity.GalleryActivity", gallery.intent.getComponent().getClassName());
        assertEquals(0, gallery.requestCode);

        Uri photo = Uri.parse("file:///sdcard/DCIM/photo.jpg");
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(photo));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        // An OK result starts EditorActivity with the edit-photo action, the picked photo as data,
        // the quote uri as a string extra and an edit session.
        assertEquals("nono.camera.activity.EditorActivity", editor.getComponent().getClassName());
        assertEquals("com.calnodor.on.photoeditor.editor.EditPhoto", editor.getAction());
        assertEquals(photo, editor.getData());
        assertEquals(quote.toString(), editor.getStringExtra("sticker_quote"));
        assertNotNull(editor.getStringExtra("edit_session"));
    }

    @Test
    public void aCancelledPickOpensNoEditorAndForgetsTheQuote() {
        ResourceCenterActivity activity = Robolectric.buildActivity(ResourceCenterActivity.class).setup().get();
        activity.editWithStickerQuote(Uri.parse("file:///data/quote/bb1/2.es"));
        // The gallery intent is taken once from the started-activity queue and reused for both
        // results below.
        Intent gallery = shadowOf(activity).getNextStartedActivity();

        // A cancel with no data starts nothing and must also clear the stored quote, as the next
        // step shows.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A later OK result for the same request still opens the editor but without sticker_quote,
        // so a stored quote is used for one pick at most.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///sdcard/DCIM/photo.jpg")));
        assertFalse(shadowOf(activity).getNextStartedActivity().hasExtra("sticker_quote"));
    }

    @Test
    public void aRecreatedScreenShowsOneSection() {
        // setup().recreate() builds the screen on the Fonts position and then destroys and
        // rebuilds it, so the restored fragment and the new activity's own setup both target the
        // same container.
        ResourceCenterActivity activity = Robolectric.buildActivity(ResourceCenterActivity.class,
                new Intent().putExtra("resource_center_fragment_position", 10)).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup container = (ViewGroup) activity.findViewById(R.id.resource_layout_content);
        // A single child means the restored section was not added a second time on top of a
        // freshly created one.
        assertEquals(1, container.getChildCount());
        assertSame(content(activity).getView(), container.getChildAt(0));
    }

    /**
     * Looks up the fragment currently in the content container by the container's id.
     */
    private static Fragment content(ResourceCenterActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.resource_layout_content);
    }
}
