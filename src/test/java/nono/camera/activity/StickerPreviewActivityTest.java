/*
 * Installs sticker packages through StickerPreviewActivity, using files placed under the
 * ServerFolder rule's root, with external storage marked as mounted. The install helper opens the
 * preview with a package_name extra, checks the install button and its size label, taps the
 * button, and returns after the Background calls around each step. The tests then inspect the
 * unpacked files under the app's external sticker folder, the sticker provider's rows for the
 * package, and the dialog text. One test installs a normal package, and the other a package whose
 * zip holds an entry that climbs out of its folder.
 */
package nono.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import nono.camera.Background;
import nono.camera.R;
import nono.camera.ServerFolder;
import nono.camera.StickerPackages;
import nono.camera.provider.ProviderUris;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A sticker package from the content-server stand-in, previewed and installed.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerPreviewActivityTest {
    /**
     * A JUnit rule field is created per test, so each test writes its package files under a fresh
     * root before the activity opens.
     */
    @Rule
    public ServerFolder data = new ServerFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void mountStorage() {
        // Mounted storage is set before every test because the install target below lives under
        // getExternalFilesDir.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Opens the preview as a package_sticker link does, and taps install.
     */
    private StickerPreviewActivity install(String packageName) {
        Background.count();
        StickerPreviewActivity activity = Robolectric.buildActivity(StickerPreviewActivity.class,
                new Intent().putExtra("package_name", packageName)).setup().get();
        // The size label, and later the install outcome, are read only after these Background
        // calls, and the assertions depend on that order.
        Background.finish(activity);
        View install = activity.findViewById(R.id.install_preview_button);
        assertEquals(View.VISIBLE, install.getVisibility());
        // Both tests expect this same label, including the second test, whose zip is rewritten
        // before the preview opens.
        assertEquals("Install now (512 B)", ((TextView) activity.findViewById(R.id.install_text)).getText().toString());

        install.performClick();
        Background.finish(activity);
        return activity;
    }

    private int rows(String packageName) {
        // Counts live rows of type 2 for the package, so a good install must leave exactly one and
        // a refused one none.
        Cursor c = context.getContentResolver().query(ProviderUris.stickerUri, ProviderUris.stickerColumns,
                "package_name=? AND type=2 AND deleted=0", new String[] { packageName }, null);
        int count = c.getCount();
        c.close();
        return count;
    }

    private static String dialogText() {
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
    }

    @Test
    public void previewsAndInstalls() throws IOException {
        // The files checked below, data/2.png and preview/1.png, come from the package written
        // here.
        StickerPackages.write(data.getRoot(), "cat", "Cats", 1, "1", "2");

        StickerPreviewActivity activity = install("cat");

        File dir = new File(context.getExternalFilesDir("sticker"), "cat");
        assertTrue(new File(dir, "data/2.png").isFile());
        assertTrue(new File(dir, "preview/1.png").isFile());
        // The downloaded zip is gone once it is unpacked, leaving only its contents in the package
        // folder.
        assertFalse(new File(dir, "cat.zip").exists());
        assertEquals(1, rows("cat"));
        assertEquals("Download complete.", dialogText());
        assertEquals(View.GONE, activity.findViewById(R.id.install_preview_button).getVisibility());
        // After success the install button is hidden and no snack bar is showing; only the
        // completion dialog reports the result.
        assertFalse(activity.findViewById(R.id.snack_bar).isShown());
    }

    @Test
    public void aZipEntryOutsideItsFolderIsRefused() throws IOException {
        StickerPackages.write(data.getRoot(), "cat", "Cats", 1, "1");
        // Rewrites the package zip with a single entry named ../evil, whose path leaves the
        // package folder once it is resolved against it.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(data.getRoot(), "sticker/cat.zip")))) {
            zip.putNextEntry(new ZipEntry("../evil"));
            zip.write(1);
            zip.closeEntry();
        }

        install("cat");

        // Nothing appears at the resolved outside path, no provider row is added and the failure
        // dialog is shown, so one refused entry fails the whole install.
        assertFalse(new File(context.getExternalFilesDir("sticker"), "evil").exists());
        assertEquals(0, rows("cat"));
        assertEquals("Download failed.", dialogText());
    }
}
