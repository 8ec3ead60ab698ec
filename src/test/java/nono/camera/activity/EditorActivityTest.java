/*
 * Drives the full editor on a 400 x 300 green photo. AsyncTasks are queued and idle() runs them
 * after the looper, so work the app posts and the tasks it starts complete in order. open builds
 * the screen and fills the shared activity, editor and wrapper fields, so it runs before every
 * other helper. Child screens are answered by delivering a result for the intent the editor
 * started, touches are given in sticker-layer coordinates and shifted by the layer's offset, and
 * save clears the DCIM folder so the one new file can be found. Tests cover canvas modes,
 * stickers, quotes, texts, gestures, saving, sharing and the hidden gift and watermark.
 */
package nono.camera.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import carbon.BitmapScaleUtils;
import nono.camera.Background;
import nono.camera.R;
import nono.camera.StickerPackages;
import nono.camera.editor.EditorController;
import nono.camera.editor.layer.QuoteSticker;
import nono.camera.model.EditorSettings;
import nono.camera.storage.StorageRegistry;
import nono.camera.text.ImageSticker;
import nono.camera.text.MatrixSticker;
import nono.camera.text.PhotoSticker;
import nono.camera.text.Sticker;
import nono.camera.text.StickerLayer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /** The app's AsyncTasks, run by idle() after the messages before them. */
    private final ArrayDeque<Runnable> background = new ArrayDeque<>();
    /**
     * Set by open.
     */
    private EditorActivity activity;
    private EditorController editor;
    /**
     * editor_container's second child; its child 0 is the sticker layer view, and its child 1 the
     * watermark.
     */
    private ViewGroup wrapper;

    @Before
    public void setUp() {
        // Tasks are queued rather than run, so they run later in idle, after the messages posted
        // before them.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
    }

    private void idle() {
        // Four rounds of one second plus the queued tasks: a task's posted result and any task it
        // starts are handled in later rounds, so up to four chained steps complete.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            while (!background.isEmpty()) {
                background.poll().run();
            }
        }
    }

    /**
     * Creates the folder, writes a solid-colour PNG, and returns its file URI.
     */
    private static Uri png(File dir, String name, int width, int height, int color) throws IOException {
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private void open() throws IOException {
        open(new Intent());
    }

    /** Opens a 400 x 300 green photo as HomePageController sends it, with the extras given. */
    private void open(Intent extras) throws IOException {
        Intent intent = new Intent("com.calnodor.on.photoeditor.editor.EditPhoto",
                png(app.getFilesDir(), "photo.png", 400, 300, Color.GREEN), app, EditorActivity.class);
        intent.putExtras(extras);
        // A new session id for every open.
        intent.putExtra("edit_session", BitmapScaleUtils.newSessionId());
        activity = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        idle();
        editor = (EditorController) activity.editTool;
        wrapper = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.editor_container)).getChildAt(1);
    }

    /** Taps the menu button and answers the screen it starts with OK and the data. */
    private Intent answer(int menuId, Intent data) {
        activity.findViewById(menuId).performClick();
        idle();
        // The tap must have started a screen for result; otherwise started is null and the next
        // line throws.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Delivers the answer as the editor's onActivityResult for that request.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
        idle();
        return started.intent;
    }

    /** Adds a red 40 x 40 sticker the way the local sticker list returns it; gives the picker's intent. */
    private Intent addSticker() throws IOException {
        // The sticker lies under the sticker storage in p/data, as a local package keeps it.
        File dir = new File(StorageRegistry.getSticker(app).getPath(), "p/data");
        return answer(R.id.menu_sticker, new Intent().setData(png(dir, "1.png", 40, 40, Color.RED)));
    }

    /** A ripple button passes its clicks to its one child. */
    private void clickRipple(View ripple) {
        ((ViewGroup) ripple).getChildAt(0).performClick();
        idle();
    }

    /** A touch at a point of the sticker layer, as the edit area gets it. */
    private void touch(int action, float[] point) {
        View layer = wrapper.getChildAt(0);
        // The layer's left and top shift layer coordinates into the wrapper's, which is where the
        // events are dispatched.
        wrapper.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, layer.getLeft() + point[0], layer.getTop() + point[1], 0));
    }

    private void tap(float[] point) {
        touch(MotionEvent.ACTION_DOWN, point);
        touch(MotionEvent.ACTION_UP, point);
        // Idles after the up so the tap's effect has run.
        idle();
    }

    private static float[] centre(Sticker sticker) {
        return new float[] {sticker.getX(), sticker.getY()};
    }

    /** The sticker's corner on the layer: 0 top left (delete), 1 top right (colour), 2 bottom left (flip), 3 bottom right. */
    private static float[] corner(MatrixSticker sticker, int corner) {
        // Even corners take x 0 and odd corners the width; corners 0 and 1 take y 0, 2 and 3 the
        // height. Corner 3 is (width, height) before mapping.
        float[] point = {corner % 2 == 0 ? 0 : sticker.getWidth(), corner < 2 ? 0 : sticker.getHeight()};
        // The sticker's matrix maps the unscaled corner into layer coordinates, so rotation and
        // scaling are included.
        sticker.getMatrix().mapPoints(point);
        return point;
    }

    private void pickFifthRed() {
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.border_tab_color_list)).getChildAt(0)).getChildAt(9).performClick();
    }

    private File save() {
        // Old files are deleted so the folder holds only the new save afterwards.
        File dcim = new File(StorageRegistry.getDcim().getPath());
        for (File old : dcim.listFiles()) {
            old.delete();
        }
        activity.findViewById(R.id.btn_action).performClick();
        idle();
        File[] saved = dcim.listFiles();
        assertEquals(1, saved.length);
        return saved[0];
    }

    @Test
    public void opensAPhotoInFitSquareAndBlurModes() throws IOException {
        open();
        View layer = wrapper.getChildAt(0);
        assertNotNull(editor.getContentLayer().getBitmap());
        // A 400 x 300 photo gives a 4:3 layer: width × 3 equals height × 4.
        assertEquals(layer.getWidth() * 3, layer.getHeight() * 4);

        activity.findViewById(R.id.menu_fit).performClick();
        idle();
        clickRipple(activity.findViewById(R.id.btn_canvas_03));
        // Square canvas sets mode 2 and makes the layer square.
        assertEquals(2, editor.getContentLayer().getMode());
        assertEquals(layer.getWidth(), layer.getHeight());

        clickRipple(activity.findViewById(R.id.btn_canvas_02));
        assertEquals(1, editor.getContentLayer().getMode());
        // the blurred photo, darkened a quarter, shows above and below the photo
        assertEquals(Color.rgb(0, 191, 0), editor.captureBitmap().getPixel(2, 2), 0x000200);

        clickRipple(activity.findViewById(R.id.btn_canvas_01));
        assertEquals(layer.getWidth() * 3, layer.getHeight() * 4);
        activity.findViewById(R.id.btn_canvas_close).performClick();
        idle();
        // Closing the canvas panel removes its buttons.
        assertNull(activity.findViewById(R.id.btn_canvas_02));
    }

    @Test
    public void reloadingThePhotoKeepsTheBackgroundOfItsMode() throws IOException {
        open();
        activity.findViewById(R.id.menu_fit).performClick();
        idle();
        clickRipple(activity.findViewById(R.id.btn_canvas_02));
        // Records a background pixel of blur mode to compare after the reload.
        int chosen = editor.captureBitmap().getPixel(2, 2);
        activity.findViewById(R.id.btn_canvas_close).performClick();
        idle();

        // the crop screen hands back the photo, which loads again in the same mode
        Intent crop = answer(R.id.menu_crop, new Intent().setData(editor.getContentLayer().getUri()));
        assertEquals("nono.camera.activity.EditCropActivity", crop.getComponent().getClassName());
        // The reloaded photo shows the same background pixel, so the mode was kept.
        assertEquals(chosen, editor.captureBitmap().getPixel(2, 2));
    }

    @Test
    public void addsALocalSticker() throws IOException {
        open();
        Intent picker = addSticker();
        assertEquals("com.calnodor.on.photoeditor.sticker.local.Select", picker.getAction());
        // The picker opens at sticker fragment position 1.
        assertEquals(1, picker.getIntExtra("sticker_fragment_position", -1));
        Sticker sticker = editor.getStickerLayer().getTopSticker();
        assertTrue(sticker instanceof PhotoSticker);
        // A new sticker is centred on the photo content.
        assertEquals(editor.getContentLayer().getContentWidth() / 2, sticker.getX(), 1);
        assertEquals(editor.getContentLayer().getContentHeight() / 2, sticker.getY(), 1);
    }

    @Test
    public void addsAQuote() throws IOException {
        open();
        File dir = new File(StorageRegistry.getQuote(app).getPath(), "q1");
        Intent picker = answer(R.id.menu_quote, new Intent().setData(png(dir, "quote.png", 400, 100, Color.WHITE)));
        assertEquals("com.calnodor.on.photoeditor.quote.local.Select", picker.getAction());
        assertEquals("nono.camera.activity.ResourceCenterActivity", picker.getComponent().getClassName());
        QuoteSticker quote = (QuoteSticker) editor.getStickerLayer().getTopSticker();
        // shrunk to 80 % of the photo's width
        assertEquals(editor.getContentLayer().getContentWidth() * 0.8f, corner(quote, 1)[0] - corner(quote, 0)[0], 1);
    }

    @Test
    public void aQuoteGivenBeforeThePhotoIsLoadedWaitsForIt() throws IOException {
        File dir = new File(StorageRegistry.getQuote(app).getPath(), "q1");
        // The quote comes as an extra before the photo loads and is placed, centred, once the
        // photo is in.
        open(new Intent().putExtra("sticker_quote", png(dir, "quote.png", 40, 20, Color.WHITE).toString()));
        Sticker quote = editor.getStickerLayer().getTopSticker();
        assertTrue(quote instanceof QuoteSticker);
        assertEquals(editor.getContentLayer().getContentWidth() / 2, quote.getX(), 1);
    }

    @Test
    public void addsAndEditsAText() throws IOException {
        open();
        EditorSettings settings = new EditorSettings();
        settings.text = "Hi";
        Bundle result = new Bundle();
        settings.saveToBundle(result);
        Intent textScreen = answer(R.id.menu_text, new Intent().putExtras(result));
        assertEquals("nono.camera.activity.EditTextActivity", textScreen.getComponent().getClassName());
        ImageSticker text = (ImageSticker) editor.getStickerLayer().getTopSticker();
        assertEquals("Hi", text.getSettings().text);

        // the first tap selects the text, the second opens it in the text screen
        float[] at = centre(text);
        tap(at);
        tap(at);
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("Hi", edit.intent.getStringExtra("text_settings_text"));
        settings.text = "Hello";
        result = new Bundle();
        settings.saveToBundle(result);
        // Returning the matrix from the edit intent keeps the edited text in place.
        result.putFloatArray("text_matrix", edit.intent.getFloatArrayExtra("text_matrix"));
        shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK, new Intent().putExtras(result));
        idle();
        ImageSticker edited = (ImageSticker) editor.getStickerLayer().getTopSticker();
        assertEquals("Hello", edited.getSettings().text);
        // The replacement sticker keeps the first text's position.
        assertEquals(at[0], edited.getX(), 0.01);
        assertEquals(at[1], edited.getY(), 0.01);
    }

    @Test
    public void movesRotatesScalesFlipsRecoloursAndDeletesASticker() throws IOException {
        open();
        File dir = new File(StorageRegistry.getQuote(app).getPath(), "q1");
        answer(R.id.menu_quote, new Intent().setData(png(dir, "quote.png", 60, 40, Color.WHITE)));
        StickerLayer stickers = editor.getStickerLayer();
        QuoteSticker quote = (QuoteSticker) stickers.getTopSticker();
        float[] at = centre(quote);
        // The first tap selects the quote so the drags below act on it.
        tap(at);

        touch(MotionEvent.ACTION_DOWN, at);
        touch(MotionEvent.ACTION_MOVE, new float[] {at[0] + 50, at[1]});
        touch(MotionEvent.ACTION_UP, new float[] {at[0] + 50, at[1]});
        // A drag from the centre moves the sticker by the same 50 px.
        assertEquals(at[0] + 50, quote.getX(), 0.01);

        // the handle follows the finger: the sticker scales and turns around its centre, which stays
        at = centre(quote);
        float[] handle = corner(quote, 3);
        float[] to = {handle[0] + 30, handle[1] + 20};
        touch(MotionEvent.ACTION_DOWN, handle);
        touch(MotionEvent.ACTION_MOVE, to);
        touch(MotionEvent.ACTION_UP, to);
        assertArrayEquals(at, centre(quote), 0.01f);
        assertArrayEquals(to, corner(quote, 3), 0.5f);

        // The bottom-left handle flips; the state is saved under KEY_FLIPPED plus the sticker's
        // index 0.
        tap(corner(quote, 2));
        Bundle state = new Bundle();
        quote.saveInstanceState(state, 0);
        assertTrue(state.getBoolean(StickerLayer.KEY_FLIPPED + 0));

        // The top-right handle opens the colour panel.
        tap(corner(quote, 1));
        pickFifthRed();
        float[] middle = centre(quote);
        // The picked colour is painted at the sticker's centre.
        assertEquals(0xffde0000, editor.captureBitmap().getPixel((int) middle[0], (int) middle[1]));
        // Cancel restores the colour the panel opened with, OK keeps the picked one
        activity.findViewById(R.id.cancel).performClick();
        idle();
        assertEquals(Color.WHITE, editor.captureBitmap().getPixel((int) middle[0], (int) middle[1]));
        tap(corner(quote, 1));
        pickFifthRed();
        activity.findViewById(R.id.ok).performClick();
        idle();
        assertEquals(0xffde0000, editor.captureBitmap().getPixel((int) middle[0], (int) middle[1]));

        // The top-left handle deletes the sticker, leaving the layer empty.
        tap(corner(quote, 0));
        assertNull(stickers.getTopSticker());
    }

    @Test
    public void addsAStickerOfTheBuiltInTwoStickerPackage() throws IOException {
        // External storage is reported mounted before the resource centre runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        open();
        activity.findViewById(R.id.menu_sticker).performClick();
        idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Background.count();
        // The resource centre is built from the very intent the editor started.
        ResourceCenterActivity centre = Robolectric.buildActivity(ResourceCenterActivity.class, started.intent).setup().get();
        Background.finish(centre);
        // the built-in "Stars" shows its title, then its one row of two stickers
        ListView list = (ListView) centre.findViewById(R.id.localStickerList);
        View title = StickerPackages.titleRow(list, "Stars");
        // The row after the title row is the package's first sticker row; preview1 is its first
        // sticker.
        list.getChildAt(list.indexOfChild(title) + 1).findViewById(R.id.sticker_local_stickers_preview1).performClick();
        assertTrue(centre.isFinishing());
        // Queues AsyncTasks again before the result reaches the editor.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(centre).getResultIntent());
        idle();
        assertTrue(editor.getStickerLayer().getTopSticker() instanceof PhotoSticker);
    }

    @Test
    public void savesThePhotoWithItsStickerToDcim() throws IOException {
        open();
        addSticker();
        Sticker sticker = editor.getStickerLayer().getTopSticker();
        File file = save();
        assertTrue(file.getName().endsWith(".png"));
        Bitmap saved;
        try (FileInputStream in = new FileInputStream(file)) {
            saved = BitmapFactory.decodeStream(in);
        }
        // The sticker's centre is red in the saved file and the photo's corner stays green.
        assertEquals(Color.RED, saved.getPixel((int) sticker.getX(), (int) sticker.getY()));
        assertEquals(Color.GREEN, saved.getPixel(2, 2));
        // The last broadcast asks the media scanner to scan the new file.
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(file), scan.getData());
    }

    @Test
    public void sharesTheSavedFile() throws IOException {
        open();
        File file = save();
        View facebook = activity.findViewById(R.id.buttonFacebook);
        clickRipple(facebook);
        // Without the app installed, the button shows a toast and shares nothing.
        assertEquals(app.getString(R.string.share_not_authorized_facebook), ShadowToast.getTextOfLatestToast());

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.facebook.katana";
        // Once the package is installed, the button sends an ACTION_SEND to it with the saved
        // file.
        shadowOf(app.getPackageManager()).installPackage(installed);
        clickRipple(facebook);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.facebook.katana", share.getPackage());
        assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void giftAndWatermarkStayHiddenAndTheWatermarkOpensPremium() throws IOException {
        open();
        assertEquals(View.GONE, activity.findViewById(R.id.menu_gift).getVisibility());
        View watermark = wrapper.getChildAt(1);
        assertEquals(View.GONE, watermark.getVisibility());
        // performClick runs even on a GONE view, so the watermark's click still opens the premium
        // screen.
        watermark.performClick();
        assertEquals(PremiumActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
