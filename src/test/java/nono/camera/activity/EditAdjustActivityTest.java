/*
 * Runs the adjust screen end to end on a flat-colour photo. The photo is encoded to a temporary
 * PNG, the screen is built from an intent carrying its URI, the contrast bar is moved and
 * accepted, and the written file is decoded and checked for size and pixel values. AsyncTasks run
 * inline, so loading and saving finish within the main looper idles.
 */
package nono.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import nono.camera.R;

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
 * The adjust screen, started as the editor starts it: data is the photo, EXTRA_TEXT the output file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditAdjustActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void contrastMovedAndSavedChangesThePixels() throws IOException {
        // Runs every AsyncTask at once on the calling thread, so the photo is loaded during setup
        // and the save is done before the asserts.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // A single colour makes every pixel equal, so any point of the result can be sampled.
        photo.eraseColor(Color.rgb(200, 100, 50));
        File input = folder.newFile("in.png");
        try (FileOutputStream out = new FileOutputStream(input)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File output = new File(folder.getRoot(), "out.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditAdjustActivity.class)
                .setData(Uri.fromFile(input))
                .putExtra(Intent.EXTRA_TEXT, Uri.fromFile(output).toString());
        EditAdjustActivity activity = Robolectric.buildActivity(EditAdjustActivity.class, intent).setup().get();
        // Drains posted messages so the loaded photo is in place before the bar moves.
        shadowOf(Looper.getMainLooper()).idle();

        // contrast is the first item, selected on start; the user drags its bar to 150
        SeekBar bar = activity.findViewById(R.id.seekbar1);
        bar.setProgress(150);
        // Calls the listener with fromUser true, as a drag reports it.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 150, true);
        activity.findViewById(R.id.accept_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Uri.fromFile(output), shadowOf(activity).getResultIntent().getData());
        Bitmap saved;
        try (InputStream in = new FileInputStream(output)) {
            saved = BitmapFactory.decodeStream(in);
        }
        // The saved photo keeps the input's 40 x 30 size.
        assertEquals(40, saved.getWidth());
        assertEquals(30, saved.getHeight());
        // contrast 1.5 about the middle grey: 200 -> 236, 100 -> 86, 50 -> 11
        int pixel = saved.getPixel(20, 15);
        // Each channel maps as (c − 128) × 1.5 + 128: (200 − 128) × 1.5 + 128 = 236, (100 − 128) ×
        // 1.5 + 128 = 86, (50 − 128) × 1.5 + 128 = 11. The delta of 1 absorbs rounding.
        assertEquals(236, Color.red(pixel), 1);
        assertEquals(86, Color.green(pixel), 1);
        assertEquals(11, Color.blue(pixel), 1);
    }
}
