/*
 * Exercises the filter screen with a 100 x 100 photo, black on the left half and white on the
 * right, so blur and darkening show as changes at known pixels. start writes the photo, builds the
 * screen and must come first; strip and tapTile read the cell row it lays out. Tests cover the
 * strip's cell order, the blur and dark-corner effects on the saved file, the intensity bar and
 * the filter group it feeds, and the new mark in the filter provider.
 */
package nono.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;

import nono.camera.R;
import nono.camera.provider.ProviderUris;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The filter screen, started as the editor starts it: data is the photo, EXTRA_TEXT the output file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditFilterActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File output;
    private EditFilterActivity activity;

    @Before
    public void setUp() {
        // AsyncTasks run inline, so loading and saving finish during the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    // 100 x 100, black left half, white right half
    private void start() throws IOException {
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        int[] black = new int[50 * 100];
        java.util.Arrays.fill(black, Color.BLACK);
        // Stride 50 over a 50 x 100 region at (0, 0) paints columns 0–49 black for every row.
        photo.setPixels(black, 0, 50, 0, 0, 50, 100);
        File input = folder.newFile("in.png");
        try (FileOutputStream out = new FileOutputStream(input)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        output = new File(folder.getRoot(), "out.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditFilterActivity.class)
                .setData(Uri.fromFile(input))
                .putExtra(Intent.EXTRA_TEXT, Uri.fromFile(output).toString());
        activity = Robolectric.buildActivity(EditFilterActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // the filter strip's cells: the tiles, then the shop and category cells
    private ViewGroup strip() {
        // filter_list's first child holds the cells in display order.
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.filter_list)).getChildAt(0);
    }

    private void tapTile(int position) {
        click(strip().getChildAt(position));
    }

    @Test
    public void theStripShowsItsTilesThenTheShopAndCategoryCells() throws IOException {
        start();
        // The first cell has no shop container and the last has one.
        assertNull(strip().getChildAt(0).findViewById(R.id.shop_container));
        assertNotNull(strip().getChildAt(strip().getChildCount() - 1).findViewById(R.id.shop_container));
    }

    @Test
    public void blurOnDarkEdgeOffSoftensTheEdgesOfTheSavedPhoto() throws IOException {
        start();
        // Dark corners is on at start (see defaultDarkEdgeDarkensTheCornersOnly), so this tap
        // turns it off; the next tap turns blur on.
        click(activity.findViewById(R.id.dark_corners_icon_container));
        click(activity.findViewById(R.id.blur_icon_container));
        click(activity.findViewById(R.id.done));

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Uri.fromFile(output), shadowOf(activity).getResultIntent().getData());
        Bitmap saved;
        try (InputStream in = new FileInputStream(output)) {
            saved = BitmapFactory.decodeStream(in);
        }
        assertEquals(100, saved.getWidth());
        // Column 49 is the last black column beside white, and row 0 is at the border, so a
        // blurred border gives a mixed red value strictly between 20 and 235.
        int edge = Color.red(saved.getPixel(49, 0));
        assertTrue("black beside white is blurred near the border: " + edge, edge > 20 && edge < 235);
        // At the middle row the same column stays pure black and the far corner stays pure white,
        // so the blur reaches the borders only and dark corners are off.
        assertEquals(Color.BLACK, saved.getPixel(49, 50));
        assertEquals(Color.WHITE, saved.getPixel(99, 0));
    }

    @Test
    public void defaultDarkEdgeDarkensTheCornersOnly() throws IOException {
        start();
        click(activity.findViewById(R.id.done));

        Bitmap saved;
        try (InputStream in = new FileInputStream(output)) {
            saved = BitmapFactory.decodeStream(in);
        }
        // With default settings the top-right corner is darkened below half, while (60, 50), near
        // the centre, stays white.
        assertTrue(Color.red(saved.getPixel(99, 0)) < 128);
        assertEquals(Color.WHITE, saved.getPixel(60, 50));
    }

    @Test
    public void builtInLookupTableIsNotDecodedSoNoLookupFilterIsApplied() throws IOException {
        start();
        tapTile(0);
        // The chosen tile brings up the intensity bar.
        tapTile(3);

        SeekBar intensity = activity.findViewById(R.id.editor_seek_bar);
        assertEquals(View.VISIBLE, intensity.getVisibility());
        intensity.setProgress(35);
        shadowOf(intensity).getOnSeekBarChangeListener().onProgressChanged(intensity, 35, true);
        // The label shows the bar's progress as a bare number.
        assertEquals("35", ((TextView) activity.findViewById(R.id.label)).getText().toString());
        GPUImageFilter filter = ((GPUImageView) activity.findViewById(R.id.editor_image)).getFilter();
        // The view's filter must be a group for this cast; none of its members is a lookup filter.
        for (GPUImageFilter f : ((GPUImageFilterGroup) filter).getFilters()) {
            assertFalse(f instanceof GPUImageLookupFilter);
        }
    }

    @Test
    public void tappingAnInstalledPackageClearsItsNewMark() throws IOException {
        ContentValues values = new ContentValues();
        values.put("package_name", "warm");
        values.put("package_title", "Warm");
        values.put("package_category", "portrait");
        values.put("id_list", "1,2");
        values.put("show_new", 1);
        values.put("deleted", 0);
        // The row is inserted before start so the strip loads it; it is tile 0, which the tap
        // below opens.
        RuntimeEnvironment.getApplication().getContentResolver().insert(ProviderUris.filterUri, values);
        start();
        tapTile(0);

        try (Cursor c = activity.getContentResolver().query(ProviderUris.filterUri, new String[]{"show_new"},
                "package_name=?", new String[]{"warm"}, null)) {
            // moveToFirst's result is not checked; a missing row would make getInt throw.
            c.moveToFirst();
            assertEquals(0, c.getInt(0));
        }
    }
}
