/*
 * Drives the crop screen with a 200 x 100 photo whose only coloured area is a red top-left
 * quarter, so the location of red in the output shows which area was kept and how it was turned.
 * start writes the photo and builds the screen and must run first; it fills the shared output and
 * activity fields. Every click idles the looper and draws a frame before the next action. save
 * taps done, checks the result, and decodes the output.
 */
package nono.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.balysv.materialripple.MaterialRippleLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import nono.camera.R;
import nono.camera.view.CropImageView;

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
 * The crop screen, started as the editor starts it: data is the photo, EXTRA_TEXT the output file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditCropActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Target file named in EXTRA_TEXT; set by start, even when the extra is left out, so tests can
     * check that nothing was written.
     */
    private File output;
    private EditCropActivity activity;

    @Before
    public void setUp() {
        // AsyncTasks run inline, so loading and saving finish during the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    // a 200 x 100 photo, white with a red top-left quarter
    private void start(boolean withOutput) throws IOException {
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        int[] red = new int[100 * 50];
        Arrays.fill(red, Color.RED);
        // Stride 100 over a 100 x 50 region at (0, 0) paints x 0–99, y 0–49, the top-left quarter.
        photo.setPixels(red, 0, 100, 0, 0, 100, 50);
        File input = folder.newFile("in.png");
        try (FileOutputStream out = new FileOutputStream(input)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        output = new File(folder.getRoot(), "out.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditCropActivity.class).setData(Uri.fromFile(input));
        // Without this extra the screen has no output target, which
        // withoutAnOutputUriDoneSavesNothing relies on.
        if (withOutput) {
            intent.putExtra(Intent.EXTRA_TEXT, Uri.fromFile(output).toString());
        }
        activity = Robolectric.buildActivity(EditCropActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Draws once so the first tap meets a drawn screen.
        frame();
    }

    private void click(int id) {
        View view = activity.findViewById(id);
        // a ripple hands its clicks to its one child
        (view instanceof MaterialRippleLayout ? ((ViewGroup) view).getChildAt(0) : view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        frame();
    }

    // the screen is drawn before the next tap; Robolectric lays views out but does not draw them
    private void frame() {
        View screen = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's size; setup has laid the view out, so both sizes are
        // non-zero, which createBitmap requires.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /**
     * Needs start(true), since it reads the output file.
     */
    private Bitmap save() throws IOException {
        click(R.id.edit_crop_menu_done);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Uri.fromFile(output), shadowOf(activity).getResultIntent().getData());
        try (InputStream in = new FileInputStream(output)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void cropToThreeByFourKeepsTheMiddle() throws IOException {
        start(true);
        // On a 200 x 100 photo, 3:4 is limited by the height: width 100 × 3 / 4 = 75, centred from
        // about x 62 to 137. The kept area starts inside the red quarter, so (0, 0) is red, (74,
        // 0) falls right of x 100 and is white, and row 99 lies below the red rows.
        click(R.id.edit_crop_mode_ripple_3x4);

        Bitmap saved = save();
        assertEquals(75, saved.getWidth());
        assertEquals(100, saved.getHeight());
        assertEquals(Color.RED, saved.getPixel(0, 0));
        assertEquals(Color.WHITE, saved.getPixel(74, 0));
        assertEquals(Color.WHITE, saved.getPixel(0, 99));
    }

    @Test
    public void draggingACornerKeepsTheRatio() throws IOException {
        start(true);
        click(R.id.edit_crop_mode_ripple_1x1);
        // The crop view is the workspace's first child.
        CropImageView crop = (CropImageView) ((ViewGroup) activity.findViewById(R.id.edit_crop_workspace)).getChildAt(0);
        // the 1:1 frame's bottom-right corner is the photo's (150, 100); drag it up and left
        float[] corner = {150, 100};
        // The image matrix maps photo points to view points inside the padding, so the padding is
        // added to get touch coordinates.
        crop.getImageMatrix().mapPoints(corner);
        float x = corner[0] + crop.getPaddingLeft();
        float y = corner[1] + crop.getPaddingTop();
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The corner moves 80 left and 20 up; with 1:1 locked the frame stays square and shrinks
        // below the full 100 height.
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x - 80, y - 20, 0));
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x - 80, y - 20, 0));

        Bitmap saved = save();
        assertEquals(saved.getWidth(), saved.getHeight());
        assertTrue(saved.getWidth() < 100);
    }

    @Test
    public void rotateRightThenFlipHorizontally() throws IOException {
        start(true);
        click(R.id.edit_crop_menu_rotate_ripple);
        click(R.id.edit_crop_rotate_90);
        click(R.id.edit_crop_flip_left_right);

        // turned clockwise the red quarter is top right; mirrored it is top left
        Bitmap saved = save();
        // A quarter turn swaps the sides, so 200 x 100 becomes 100 x 200.
        assertEquals(100, saved.getWidth());
        assertEquals(200, saved.getHeight());
        assertEquals(Color.RED, saved.getPixel(5, 5));
        assertEquals(Color.WHITE, saved.getPixel(95, 5));
        assertEquals(Color.WHITE, saved.getPixel(5, 195));
    }

    @Test
    public void withoutAnOutputUriDoneSavesNothing() throws IOException {
        start(false);
        // With no output target, done neither finishes the screen nor writes the file.
        click(R.id.edit_crop_menu_done);

        assertFalse(activity.isFinishing());
        assertFalse(output.exists());
    }
}
