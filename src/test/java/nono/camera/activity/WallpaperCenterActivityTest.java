/*
 * Checks that the wallpaper centre returns the picked wallpaper's file as an OK result and then
 * finishes, on both of its tabs. A wallpaper_fragment_position extra of 1 opens the local tab,
 * whose list is fed by a provider cursor of built-in rows. With no extra, the online tab lists the
 * package described under the served folder. Tapping a row there downloads the wallpaper file,
 * records it in the wallpaper provider and asks for confirmation in a dialog. AsyncTasks run
 * inline and external storage is mounted, so downloads and file writes finish within the clicks.
 */
package nono.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import nono.camera.R;
import nono.camera.ServerFolder;
import nono.camera.provider.ProviderUris;
import nono.camera.storage.StorageRegistry;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Job 38: the wallpaper centre lists the built-in and the online wallpapers and returns the file
 * of the one picked, as home's "Type on background" asks it to.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperCenterActivityTest {
    /**
     * A fresh served folder per test, where the online package is written.
     */
    @Rule
    public ServerFolder data = new ServerFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Running AsyncTask bodies on the calling thread makes cursor loads and downloads complete
        // inside the call that starts them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static WallpaperCenterActivity start(Intent intent) {
        WallpaperCenterActivity activity = Robolectric.buildActivity(WallpaperCenterActivity.class, intent).setup().get();
        // Idling once delivers what setup posted, though rows may still need more idling, which
        // firstRow handles.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper until the list shows its first row; the cursor loads in the background. */
    private static View firstRow(ListView list) {
        // A ten-second wall-clock limit stops a list that never fills from hanging the test; in
        // that case getChildAt(0) returns null and the caller fails.
        long end = System.currentTimeMillis() + 10000;
        while (list.getChildCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list.getChildAt(0);
    }

    private Uri wallpaperFile(String pkg, String file) {
        // Gives, as a file uri, where StorageRegistry places a given file of a wallpaper package,
        // for comparison with the result intents.
        return Uri.fromFile(new File(StorageRegistry.getWallpaper(context).resolvePath(pkg, file)));
    }

    @Test
    public void localAndOnlineWallpapersAreReturned() throws IOException {
        File pkg = new File(data.getRoot(), "wallpaper/sea");
        pkg.mkdirs();
        // The package metadata names p.png as its preview and w.png as its wallpaper file under
        // the served folder.
        Files.write(new File(pkg, "package.json").toPath(), ("{\"id\":1,\"package_name\":\"sea\","
                + "\"url_preview_image\":\"${server}/files/wallpaper/sea/p.png\","
                + "\"url_wallpaper_file\":\"${server}/files/wallpaper/sea/w.png\",\"ordering\":1}")
                .getBytes(StandardCharsets.UTF_8));
        Files.write(new File(pkg, "p.png").toPath(), new byte[] {1, 2});
        // The wallpaper holds 3 bytes and the preview 2, so a downloaded length of 3 shows it was
        // w.png that was fetched.
        Files.write(new File(pkg, "w.png").toPath(), new byte[] {3, 4, 5});

        // home's "Type on background" opens the local tab
        WallpaperCenterActivity local = start(new Intent().putExtra("wallpaper_fragment_position", 1));
        View row = firstRow((ListView) local.findViewById(R.id.wallpaperListView));
        Cursor c = context.getContentResolver().query(ProviderUris.wallpaperUri, null, "type=0", null, null);
        // Once the local tab has loaded, the provider holds fourteen built-in rows of type 0.
        assertEquals(14, c.getCount());
        c.close();
        // The row's tag carries the wallpaper's package name, which is used to resolve the
        // expected file.
        String builtIn = (String) row.findViewById(R.id.txtWallpaper).getTag();
        // The built-in wallpaper's 2.png is already on disk before any tap.
        assertTrue(new File(wallpaperFile(builtIn, "2.png").getPath()).isFile());

        row.findViewById(R.id.txtWallpaper).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(local).getResultCode());
        assertEquals(wallpaperFile(builtIn, "2.png"), shadowOf(local).getResultIntent().getData());
        assertTrue(local.isFinishing());

        // without the extra it opens on the online tab
        WallpaperCenterActivity online = start(new Intent());
        // The online tab's list has its own view id, and tapping the first row's title starts the
        // download.
        firstRow((ListView) online.findViewById(R.id.list_view)).findViewById(R.id.title_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        c = context.getContentResolver().query(ProviderUris.wallpaperUri, null, "package_name='sea'", null, null);
        assertTrue(c.moveToFirst());
        assertEquals("w.png", c.getString(c.getColumnIndex("wallpaper_file")));
        // The downloaded online wallpaper is recorded as type 1, next to the built-in type 0 rows.
        assertEquals(1, c.getInt(c.getColumnIndex("type")));
        c.close();
        assertEquals(3, new File(wallpaperFile("sea", "w.png").getPath()).length());

        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(online).getResultCode());
        // The result uri points at the downloaded file inside the package's folder.
        assertEquals(wallpaperFile("sea", "w.png"), shadowOf(online).getResultIntent().getData());
        assertTrue(online.isFinishing());
    }
}
