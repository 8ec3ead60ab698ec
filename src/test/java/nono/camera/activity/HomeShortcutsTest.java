/*
 * Tests HomeActivity's shortcut buttons in Robolectric. A button is clicked, the for-result
 * request it started is checked, and a result is then fed back to see what home launches next. The
 * checks cover target classes, request codes and extras for each shortcut. They also follow the
 * camera shortcut's edit-session directories, which are kept on success and removed on cancel. The
 * camera test borrows GalleryActivityTest's in-memory MediaStore provider.
 */
package nono.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import nono.camera.R;

@RunWith(RobolectricTestRunner.class)
public class HomeShortcutsTest {

    private HomeActivity home;

    @Before
    public void startHome() {
        // A fresh HomeActivity is built and taken through setup for every test, then the main
        // looper is idled so posted work has run.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowActivity.IntentForResult click(int id) {
        home.findViewById(id).performClick();
        // A for-result start is recorded both as a plain start and as a request. Popping the plain
        // record here keeps answer() from returning the request instead of what the result starts.
        // This helper returns null when the click started nothing for a result.
        shadowOf(home).getNextStartedActivity();
        return shadowOf(home).getNextStartedActivityForResult();
    }

    private Intent answer(ShadowActivity.IntentForResult request, int result, Intent data) {
        // Returns null when home starts nothing in response, as after a cancelled pick.
        shadowOf(home).receiveResult(request.intent, result, data);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void photoAndTypeShortcutsPickAPhotoAndOpenTheirEditor() {
        Uri photo = Uri.fromFile(new File("/sdcard/DCIM/a.jpg"));

        ShadowActivity.IntentForResult pick = click(R.id.buttonPhoto);
        assertEquals(GalleryActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The photo shortcut uses request code 2, and its result opens EditorActivity with the
        // picked URI and a non-empty edit session name.
        assertEquals(2, pick.requestCode);
        Intent editor = answer(pick, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("com.calnodor.on.photoeditor.editor.EditPhoto", editor.getAction());
        assertEquals(photo, editor.getData());
        assertFalse(editor.getStringExtra("edit_session").isEmpty());

        pick = click(R.id.buttonType);
        // The type shortcut uses request code 0 and routes the same result to TGEditorActivity.
        assertEquals(0, pick.requestCode);
        Intent typography = answer(pick, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(TGEditorActivity.class.getName(), typography.getComponent().getClassName());
        assertEquals(photo, typography.getData());

        pick = click(R.id.buttonPhoto);
        assertEquals(null, answer(pick, Activity.RESULT_CANCELED, null));
    }

    @Test
    public void backgroundQuoteAndStoreShortcutsOpenTheirCentres() {
        ShadowActivity.IntentForResult wallpaper = click(R.id.buttonTypeOnBg);
        assertEquals(WallpaperCenterActivity.class.getName(), wallpaper.intent.getComponent().getClassName());
        // The wallpaper shortcut is a for-result request with code 1 and opens tab 1.
        assertEquals(1, wallpaper.intent.getIntExtra("wallpaper_fragment_position", 0));
        assertEquals(1, wallpaper.requestCode);

        home.findViewById(R.id.buttonQuote).performClick();
        Intent quotes = shadowOf(home).getNextStartedActivity();
        assertEquals(ResourceCenterActivity.class.getName(), quotes.getComponent().getClassName());
        // The quote and store shortcuts start plain activities, so they are read with
        // getNextStartedActivity.
        assertEquals(30, quotes.getIntExtra("resource_center_fragment_position", 0));

        home.findViewById(R.id.buttonStore).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(2, store.getIntExtra("sticker_fragment_position", 0));

        // This button opens PreferenceActivity.
        home.findViewById(R.id.ad_close_btn).performClick();
        assertEquals(PreferenceActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCameraShortcutEditsTheShotOrDropsItsSession() {
        // The camera flow records its output file in MediaStore, so the provider must be
        // registered first. With no capture handler yet, the click starts nothing.
        Robolectric.setupContentProvider(GalleryActivityTest.MediaProvider.class, MediaStore.AUTHORITY);
        assertEquals(null, click(R.id.buttonCamera));

        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "test.camera";
        camera.activityInfo.name = "test.camera.Capture";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        File sessions = home.getExternalFilesDir("edit_session");
        ShadowActivity.IntentForResult shot = click(R.id.buttonCamera);
        // The camera uses request code 3. A successful capture keeps its session directory and
        // passes its name to the editor.
        assertEquals(3, shot.requestCode);
        Intent editor = answer(shot, Activity.RESULT_OK, null);
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertTrue(new File(sessions, editor.getStringExtra("edit_session")).isDirectory());

        shot = click(R.id.buttonCamera);
        // Two directories: the first capture's kept session plus the one just created. Cancelling
        // removes only the new one.
        assertEquals(2, sessions.list().length);
        assertEquals(null, answer(shot, Activity.RESULT_CANCELED, null));
        assertEquals(1, sessions.list().length);
    }
}
