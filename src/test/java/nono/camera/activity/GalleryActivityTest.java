/*
 * Tests GalleryActivity in Robolectric against an in-memory images table registered under the
 * MediaStore authority. photo() seeds rows and start() brings the activity up and lets its posted
 * work run. tap() then drives the photo grid with real down and up touch events at a cell's
 * centre. cameraApp() registers a handler for the capture intent, and output() turns the capture's
 * output row back into a file path. The tests cover picking one photo, thumbnails, capture and
 * cancelled capture, the multi-select limit, the selection overlay, folder filtering, and what
 * happens with no camera app.
 */
package nono.camera.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import carbon.BitmapScaleUtils;

import nono.camera.R;
import nono.camera.model.GalleryFolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The gallery over a MediaStore of the test's own, tapped the way a finger taps its grid.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryActivityTest {

    /** The images table of MediaStore, in memory. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Created in onCreate. setUpMediaStore registers a new provider before every test, so rows
         * inserted in one test are not seen by the next.
         */
        private SQLiteDatabase db;

        @Override public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // The columns are the MediaStore names that photo() and call() write. A projection
            // naming any other column makes the query throw.
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, mime_type TEXT, date_modified INTEGER)");
            return true;
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri is ignored, so every content URI reads this one table. Selection, arguments
            // and sort order pass straight through, so the order the activity asks for is the
            // order it gets.
            return db.query("images", projection, selection, args, null, null, order);
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the caller's URI, so the first insert into
            // EXTERNAL_CONTENT_URI yields that URI with /1. A failed insert returns -1, giving
            // /-1.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        /** The media scan that Android runs on a capture's output file (arg) gives its row. */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            // The method name and extras are ignored. Every call adds a row holding only the path,
            // with no mime type or modification time, and returns that row's URI under
            // EXTRA_STREAM.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
            return out;
        }

        /**
         * Delete and update change nothing and report zero rows. Nothing the activity removes is
         * taken out of the table.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUpMediaStore() {
        // Any ContentResolver call the activity makes to MediaStore now reaches the in-memory
        // table above.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // AsyncTasks run inline on the thread that executes them. Their work has finished before
        // the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * The modification time sets where a photo lands. Newer rows come earlier in the grid, as the
     * multi-select test's expected order shows.
     */
    private static void photo(String path, String mime, long modified) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.MIME_TYPE, mime);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static GalleryActivity start(Intent intent) {
        // setup() takes the activity through create, start, resume and visible. idle() then runs
        // whatever those steps posted.
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // Advances the main looper clock by one second and runs every task due by then, including
        // delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Touches the middle of a cell of the photo grid, as a finger does. */
    private static void tap(Activity activity, int row, int column) {
        ListView grid = (ListView) activity.findViewById(R.id.view_photo_grid);
        // ListView lays out only visible rows. Scrolling to the row and idling makes sure its row
        // view exists before it is looked up.
        grid.setSelection(row);
        idle();
        // Children are indexed from the first visible position, not from the adapter start. After
        // scrolling, row 3 may sit at child 0.
        ViewGroup cells = (ViewGroup) grid.getChildAt(row - grid.getFirstVisiblePosition());
        View cell = cells.getChildAt(column);
        // The cell's left is relative to its row and the row's left is relative to the grid.
        // Adding both gives grid coordinates for the dispatched event.
        float x = cells.getLeft() + cell.getLeft() + cell.getWidth() / 2f;
        float y = cells.getTop() + cell.getTop() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Both events are at the same point and 50 ms apart, so the grid treats them as a tap and
        // not a long press or a scroll. The idle afterwards runs the click the grid posts.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static void cameraApp() {
        // Lets a capture intent resolve to an activity. Without it the camera cell starts nothing,
        // as the last test checks.
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "test.camera";
        info.activityInfo.name = "test.camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(capture, info);
    }

    private static Bitmap shot(View view) {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The file a capture is to write; Android hands it to the camera as the file's media row. */
    private static File output(Intent capture) {
        // EXTRA_OUTPUT holds a media row URI, not a file URI. Its trailing id is used to look up
        // the _data path. The row is assumed to exist, since moveToFirst is not checked.
        Uri row = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, "_id=?", new String[]{String.valueOf(ContentUris.parseId(row))}, null);
        c.moveToFirst();
        File file = new File(c.getString(0));
        c.close();
        return file;
    }

    /**
     * Starting with this action puts the gallery in multi-select mode. The tests show it has no
     * camera cell there, so cell i holds the i-th photo.
     */
    private static final Intent MULTI_SELECT = new Intent("com.calnodor.on.photoeditor.gallery.MultiSelect");

    @Test
    public void foldersListThePhotosAndAPickedPhotoGoesBackToTheCaller() {
        photo("/sdcard/DCIM/a.jpg", "image/jpeg", 30);
        photo("/sdcard/Pictures/b.png", "image/png", 20);
        photo("/sdcard/Anim/c.gif", "image/gif", 40);
        GalleryActivity activity = start(new Intent());

        ListView folders = (ListView) activity.findViewById(R.id.view_folder_list);
        // One "All photos" entry plus one per folder. The gif is newest but gets no folder, and
        // a.jpg is still the first photo, so gifs are left out.
        assertEquals(3, folders.getAdapter().getCount());
        assertEquals("All photos", ((GalleryFolder) folders.getAdapter().getItem(0)).mTitle);
        assertEquals("DCIM", ((GalleryFolder) folders.getAdapter().getItem(1)).mTitle);
        assertEquals("Pictures", ((GalleryFolder) folders.getAdapter().getItem(2)).mTitle);

        // Cell (0,0) is the camera cell in single-pick mode, so (0,1) is the newest listed photo.
        tap(activity, 0, 1);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Uri.fromFile(new File("/sdcard/DCIM/a.jpg")), shadowOf(activity).getResultIntent().getData());
    }

    @Test
    public void aPhotoShowsItsThumbnail() throws Exception {
        // A real PNG is written so that the image loader has a file to decode. The other tests'
        // paths are never written.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "red.png");
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        photo(file.getPath(), "image/png", 30);
        GalleryActivity activity = start(new Intent());

        ListView grid = (ListView) activity.findViewById(R.id.view_photo_grid);
        ImageView cell = (ImageView) ((ViewGroup) grid.getChildAt(0)).getChildAt(1);
        // Polls for up to 50 × 100 ms = 5 seconds before giving up and checking the pixel.
        for (int i = 0; i < 50 && cell.getDrawable() == null; i++) {
            Thread.sleep(100); // Glide decodes on its own threads
            idle();
        }
        // The bitmap is a single colour, so the centre pixel stays red whatever scaling is
        // applied.
        assertEquals(Color.RED, shot(cell).getPixel(cell.getWidth() / 2, cell.getHeight() / 2));
    }

    @Test
    public void cameraCellReturnsTheCapturedPhoto() {
        cameraApp();
        GalleryActivity activity = start(new Intent());

        tap(activity, 0, 0);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        // Capture is requested with request code 0. The output path must lie inside a session that
        // BitmapScaleUtils recognises.
        assertEquals(0, started.requestCode);
        File output = output(started.intent);
        assertTrue(BitmapScaleUtils.isSessionPath(activity, output.getPath()));

        // The result carries no data intent. The returned URI must come from the output file
        // chosen before the capture, not from the camera's reply.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Uri.fromFile(output), shadowOf(activity).getResultIntent().getData());
    }

    @Test
    public void multiSelectReturnsTheChosenPathsRefusesATenthAndSaysSoWhenEmpty() {
        for (int i = 0; i < 10; i++) {
            photo("/sdcard/DCIM/" + i + ".jpg", "image/jpeg", 100 - i);
        }
        GalleryActivity activity = start(MULTI_SELECT);
        View done = activity.findViewById(R.id.action_text_finished);

        // With nothing selected, Done shows a toast and leaves the activity open.
        done.performClick();
        assertEquals("Select at least one photo.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Taps cells 9 down to 1, which is nine selections. The tap on cell 0 is a tenth and is
        // refused with a toast.
        for (int i = 9; i > 0; i--) {
            tap(activity, i / 3, i % 3);
        }
        tap(activity, 0, 0);
        assertEquals("You cannot select more photos.", ShadowToast.getTextOfLatestToast());
        done.performClick();

        assertTrue(activity.isFinishing());
        String[] paths = shadowOf(activity).getResultIntent().getStringArrayExtra("selected_paths");
        // Paths come back in the order they were tapped (9 first), not in grid order.
        assertArrayEquals(new String[]{"/sdcard/DCIM/9.jpg", "/sdcard/DCIM/8.jpg", "/sdcard/DCIM/7.jpg",
                "/sdcard/DCIM/6.jpg", "/sdcard/DCIM/5.jpg", "/sdcard/DCIM/4.jpg", "/sdcard/DCIM/3.jpg",
                "/sdcard/DCIM/2.jpg", "/sdcard/DCIM/1.jpg"}, paths);
    }

    @Test
    public void aSelectedCellShowsItsOrderOverADarkenedPhoto() {
        photo("/sdcard/DCIM/a.jpg", "image/jpeg", 30);
        photo("/sdcard/DCIM/b.jpg", "image/jpeg", 20);
        GalleryActivity activity = start(MULTI_SELECT);

        tap(activity, 0, 1);

        ListView grid = (ListView) activity.findViewById(R.id.view_photo_grid);
        Bitmap picked = shot(((ViewGroup) grid.getChildAt(0)).getChildAt(1));
        // 0x80000000 is half-transparent black. Nothing is drawn at this path, so the corner pixel
        // shows only the selection overlay.
        assertEquals(0x80000000, picked.getPixel(1, 1));
        int white = 0;
        for (int x = 0; x < picked.getWidth(); x++) {
            // Counts near-white pixels across the middle row, where the selection's order number
            // is drawn over the dark overlay.
            white += Color.red(picked.getPixel(x, picked.getHeight() / 2)) > 200 ? 1 : 0;
        }
        assertTrue(white > 0);
        // The unselected cell has no overlay and no photo, so its corner is fully transparent.
        assertEquals(0, shot(((ViewGroup) grid.getChildAt(0)).getChildAt(0)).getPixel(1, 1));
    }

    @Test
    public void aPickedFolderShowsOnlyItsPhotos() {
        photo("/sdcard/DCIM/a.jpg", "image/jpeg", 30);
        photo("/sdcard/Pictures/b.png", "image/png", 20);
        GalleryActivity activity = start(new Intent());

        activity.findViewById(R.id.action_change).performClick();
        idle();
        shot(activity.getWindow().getDecorView()); // a drawn frame slides the drawer in
        idle();
        ListView folders = (ListView) activity.findViewById(R.id.view_folder_list);
        // Position 0 is "All photos" and 1 is DCIM, so 2 is Pictures.
        folders.performItemClick(folders.getChildAt(2), 2, 2);
        idle();

        assertEquals("Pictures", ((TextView) activity.findViewById(R.id.view_title_text)).getText().toString());
        // With the filter applied, the first photo cell holds b.png rather than the newer a.jpg.
        tap(activity, 0, 1);
        assertEquals(Uri.fromFile(new File("/sdcard/Pictures/b.png")), shadowOf(activity).getResultIntent().getData());
    }

    @Test
    public void cancelledCaptureRemovesItsSession() {
        cameraApp();
        GalleryActivity activity = start(new Intent());
        tap(activity, 0, 0);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The session is the directory holding the output file. It must exist before the capture
        // returns.
        File session = output(started.intent).getParentFile();
        assertTrue(session.isDirectory());

        // A cancelled capture deletes the whole session directory and keeps the gallery open for
        // another pick.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);

        assertFalse(session.exists());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutACameraAppTheCameraCellStartsNothing() {
        // No capture handler is registered, so the camera cell cannot resolve an activity.
        GalleryActivity activity = start(new Intent());

        tap(activity, 0, 0);

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
