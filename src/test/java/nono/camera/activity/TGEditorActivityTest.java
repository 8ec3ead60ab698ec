/*
 * Runs TGEditorActivity with native graphics on a real grey 200 x 150 PNG, so text placement,
 * scaling and saving can be checked by geometry and by pixels. Setup queues the editor's AsyncTask
 * work in a list, and only runBackground runs it, advancing the main looper after each task. Each
 * test therefore decides when loads and saves happen relative to layout and recreation. Helpers
 * reach the typography sticker through the presenter's sticker layer and send raw touch events to
 * the editor layout. Teardown restores the executor and empties the DCIM folder that saves write
 * to.
 */
package nono.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import carbon.BitmapScaleUtils;
import nono.camera.R;
import nono.camera.editor.PhotoEditor;
import nono.camera.storage.StorageRegistry;
import nono.camera.text.TypographySticker;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TGEditorActivityTest {

    private Context context;
    /**
     * Holds queued AsyncTask bodies, filled by the overridden executor and drained in order by
     * runBackground or by hand.
     */
    private final List<Runnable> background = new ArrayList<>();
    /**
     * Kept as a field so tests can recreate the same editor and pick up the new instance.
     */
    private ActivityController<TGEditorActivity> controller;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The editor's loads and saves wait here until the test runs them, once the screen is laid
        // out, as a load that takes its time on a device does.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
    }

    private void runBackground() {
        // A task can queue more work as it finishes, so the loop re-checks the live list until it
        // is empty instead of walking a snapshot.
        while (!background.isEmpty()) {
            background.remove(0).run();
            // Half a second of main-looper time after each task lets its result callbacks and any
            // delayed posts run before the next task starts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    @After
    public void tearDown() {
        // Puts the executor back so the override does not carry into other test classes.
        ShadowPausedAsyncTask.reset();
        // Saved files are deleted so the one-file count in the template test holds whatever order
        // tests run in; listFiles gives null for a missing folder, which the loop guard covers.
        File[] saved = new File(StorageRegistry.getDcim().getPath()).listFiles();
        for (int i = 0; saved != null && i < saved.length; i++) {
            saved[i].delete();
        }
    }

    /** A grey 200 x 150 photo, as the home screen's Type shortcut hands it on. */
    private TGEditorActivity startEditor(String quote) throws IOException {
        // ARGB_8888 and a lossless PNG at quality 100 keep every pixel exactly Color.GRAY, and the
        // ink count in the template test depends on that.
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        File file = new File(context.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(context, TGEditorActivity.class);
        intent.setData(Uri.fromFile(file));
        // Launchers of the editor pass an edit_session, as the quote centre test checks, so each
        // start supplies a fresh one.
        intent.putExtra("edit_session", BitmapScaleUtils.newSessionId());
        // A null quote starts the editor with no text, which the recreation test then sets through
        // the text screen.
        if (quote != null) {
            intent.putExtra("quote_text", quote);
        }
        controller = Robolectric.buildActivity(TGEditorActivity.class, intent).setup();
        // The photo load was queued during setup, and running it here, after layout, is what gives
        // the sticker its place.
        runBackground();
        return controller.get();
    }

    private static TypographySticker typography(TGEditorActivity activity) {
        // Casts the presenter to PhotoEditor, which throws if the activity holds a presenter of
        // another type.
        return ((PhotoEditor) activity.editorPresenter).getStickerLayer().getTypographySticker();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal, and the final 0 is the meta state; each call sends
        // one event and recycles it.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void typedTextComesBackToTheEditorAsItsText() throws IOException {
        TGEditorActivity editor = startEditor("Hello");
        TypographySticker sticker = typography(editor);
        assertEquals("Hello", sticker.getContent());

        // A tap on the text opens the text screen with it.
        View workspace = editor.editorLayout.getChildAt(0);
        // Sticker coordinates are in the workspace's frame, so the workspace's left and top are
        // added to reach the editor layout's frame, and the point is treated as the text's centre,
        // as the scaling test also does.
        float x = workspace.getLeft() + sticker.getX();
        float y = workspace.getTop() + sticker.getY();
        touch(editor.editorLayout, MotionEvent.ACTION_DOWN, x, y);
        touch(editor.editorLayout, MotionEvent.ACTION_UP, x, y);
        // A down and an up on the same point count as a tap, which starts the text screen for
        // result.
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(TGEditTextActivity.class.getName(), request.intent.getComponent().getClassName());

        TGEditTextActivity textScreen =
                Robolectric.buildActivity(TGEditTextActivity.class, request.intent).setup().get();
        EditText field = textScreen.findViewById(R.id.text_input_field);
        assertEquals("Hello", field.getText().toString());
        // The surrounding spaces are expected to be trimmed before the text reaches the sticker.
        field.setText("  Good morning  ");
        textScreen.findViewById(R.id.ok_btn).performClick();
        assertTrue(textScreen.isFinishing());

        // The text screen's own result code and intent are passed back, so the editor gets exactly
        // what the OK button produced.
        shadowOf(editor).receiveResult(request.intent, shadowOf(textScreen).getResultCode(),
                shadowOf(textScreen).getResultIntent());
        // The editor's content is checked only after 400 ms of main-looper time, so the new text
        // is applied by then rather than at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("Good morning", typography(editor).getContent());
    }

    @Test
    public void theHandleScalesTheTextByTheFingersScaleAroundItsCentre() throws IOException {
        TGEditorActivity editor = startEditor("Hello");
        TypographySticker sticker = typography(editor);
        View workspace = editor.editorLayout.getChildAt(0);
        float x = sticker.getX(), width = sticker.getWidth();
        float cx = workspace.getLeft() + x, cy = workspace.getTop() + sticker.getY();
        // A tap selects the text (and opens the text screen); the handle sits on the frame's bottom
        // right corner, 8dp out from the text.
        touch(editor.editorLayout, MotionEvent.ACTION_DOWN, cx, cy);
        touch(editor.editorLayout, MotionEvent.ACTION_UP, cx, cy);
        // Converts 8dp to pixels for the screen's density; at density 1 this is 8 px.
        float pad = 8 * context.getResources().getDisplayMetrics().density;
        // From the centre, the corner lies half the width and half the height away, plus the
        // padding on each axis; for example, a 100 px wide text at density 1 puts the handle 58 px
        // right of the centre.
        float dx = width / 2 + pad, dy = sticker.getHeight() / 2 + pad;
        touch(editor.editorLayout, MotionEvent.ACTION_DOWN, cx + dx, cy + dy);
        // Moving the finger to twice that offset doubles its distance from the centre, so the text
        // should scale by two.
        touch(editor.editorLayout, MotionEvent.ACTION_MOVE, cx + 2 * dx, cy + 2 * dy);
        assertEquals(2 * width, sticker.getWidth(), 0.5f);
        // The centre x stays within half a pixel of where it was, since the scaling is about the
        // centre.
        assertEquals(x, sticker.getX(), 0.5f);
    }

    @Test
    public void templateAppliedToTheTextAndSavedGivesAFileHoldingIt() throws IOException {
        TGEditorActivity editor = startEditor("Hello");
        // The style panel lists the templates; tap the second one.
        ViewGroup row = (ViewGroup) ((ViewGroup) editor.footerLayout.getChildAt(0)).getChildAt(0);
        // The second template is index 1, because the sticker's template index counts from zero.
        row.getChildAt(1).performClick();
        assertEquals(1, typography(editor).getTemplateIndex());
        // Applying a template keeps the text content.
        assertEquals("Hello", typography(editor).getContent());

        // The action button queues the save, and runBackground carries it out so the file exists
        // before the folder is listed.
        editor.findViewById(R.id.button_action).performClick();
        runBackground();
        File[] saved = new File(StorageRegistry.getDcim().getPath()).listFiles();
        assertNotNull(saved);
        assertEquals(1, saved.length);
        Bitmap bitmap;
        try (FileInputStream in = new FileInputStream(saved[0])) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        // Counts the pixels that are not exactly the photo's grey.
        int ink = 0;
        for (int px = 0; px < bitmap.getWidth(); px++) {
            for (int py = 0; py < bitmap.getHeight(); py++) {
                ink += bitmap.getPixel(px, py) != Color.GRAY ? 1 : 0;
            }
        }
        // The grey photo fills the file; the text's pixels stand out on it.
        assertTrue(ink > 50);
        // The upper bound is half the decoded pixels, 15000 if the file stays 200 x 150, so the
        // output is still mostly photo and not only text.
        assertTrue(ink < bitmap.getWidth() * bitmap.getHeight() / 2);
    }

    @Test
    public void theTextOutlivesARecreatedScreen() throws IOException {
        TGEditorActivity editor = startEditor(null);
        // editText with an empty string starts the text screen, whose request is taken from the
        // started-activity queue and answered directly.
        editor.editText("");
        Intent typed = new Intent().putExtra(Intent.EXTRA_TEXT, "Hello");
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK, typed);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("Hello", typography(editor).getContent());

        // The first recreation runs all the queued work, reloading the photo, and the text must
        // still be there afterwards.
        editor = controller.recreate().get();
        runBackground();
        assertEquals("Hello", typography(editor).getContent());

        // Saved as soon as the photo is back, before the text is: back from the result, it is there.
        editor = controller.recreate().get();
        // Only the first queued task is run, plus 100 ms of looper time, so the save below starts
        // at that point instead of after all restoring work.
        background.remove(0).run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        editor.findViewById(R.id.button_action).performClick();
        runBackground();
        // After the save and the back button, with all remaining work run, the editor must still
        // hold Hello.
        editor.findViewById(R.id.button_back).performClick();
        runBackground();
        assertEquals("Hello", typography(editor).getContent());
    }
}
