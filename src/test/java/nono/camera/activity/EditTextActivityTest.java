/*
 * Drives the text screen: text is typed into its edit field, styles are chosen from menu panels,
 * and the result bundle is read back through EditorSettings. Panels appear 300 ms after a menu
 * tap, so openPanel advances the looper before reading the menu container. The helpers depend on
 * layout: each menu item is a ripple whose first child takes the click, the panel is the
 * container's first child, and palette swatches sit in rows of ten after the label row. The font
 * test creates a font file and a provider row before the font panel loads them.
 */
package nono.camera.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import nono.camera.R;
import nono.camera.model.EditorSettings;
import nono.camera.provider.ProviderUris;
import nono.camera.storage.StorageRegistry;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditTextActivityTest {

    private static EditTextActivity start(Intent intent) {
        // setup runs the screen through create, start, resume and becoming visible.
        return Robolectric.buildActivity(EditTextActivity.class, intent).setup().get();
    }

    /** A tap on a menu item (the ripple hands clicks to its child) installs its panel 300 ms later. */
    private static ViewGroup openPanel(Activity activity, int menuItemId) {
        tap(activity, menuItemId);
        // Advances virtual time past the delay before the panel is installed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        FrameLayout container = (FrameLayout) activity.findViewById(R.id.activity_edit_text_menu_container);
        return (ViewGroup) container.getChildAt(0);
    }

    private static void tap(Activity activity, int menuItemId) {
        ((ViewGroup) activity.findViewById(menuItemId)).getChildAt(0).performClick();
    }

    /** Swatch i of the palette: rows of ten below the label and seek bar row. */
    private static View swatch(ViewGroup panel, int i) {
        // Swatch 14 is row 1 + 14 / 10 = 2, column 14 % 10 = 4; swatch 0 is row 1, column 0.
        return ((ViewGroup) panel.getChildAt(1 + i / 10)).getChildAt(i % 10);
    }

    private static Bundle result(Activity activity) {
        // The result is read only after the screen has finished with RESULT_OK.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getExtras();
    }

    @Test
    public void completeReturnsTheTypedTextAndTheChosenStyle() {
        EditTextActivity activity = start(new Intent());
        activity.getEditText().setText("Hi");

        swatch(openPanel(activity, R.id.menu_color_item), 14).performClick(); // red
        assertEquals(Color.RED, activity.getEditText().getCurrentTextColor());
        openPanel(activity, R.id.menu_align_item).findViewById(R.id.AlignRight).performClick();
        swatch(openPanel(activity, R.id.menu_background_item), 0).performClick(); // white

        tap(activity, R.id.menu_complete_item);
        EditorSettings settings = new EditorSettings();
        settings.loadFromBundle(result(activity));
        assertEquals("Hi", settings.text);
        assertEquals(Color.RED, settings.textColor);
        assertEquals(Gravity.RIGHT | Gravity.CENTER_VERTICAL, settings.gravity);
        assertEquals(Color.argb(127, 255, 255, 255), settings.backgroundColor); // opacity 0 is raised to 50 %
        // No size step was taken, so the default size of 30 comes back.
        assertEquals(30, settings.textSize);
    }

    @Test
    public void aDropShadowPickedInTheTextScreenFallsAtTheText() {
        EditTextActivity activity = start(new Intent());
        activity.getEditText().setText("Hi");
        swatch(openPanel(activity, R.id.menu_shadow_item), 14).performClick(); // red
        assertEquals(Color.RED, activity.getEditText().getShadowColor());
        // The shadow's vertical offset stays under a quarter of the line height.
        assertTrue(activity.getEditText().getShadowDy() < activity.getEditText().getLineHeight() / 4f);
    }

    @Test
    public void backFromAnEditedStickerReturnsItsOwnSettingsAndMatrix() {
        Bundle extras = new Bundle();
        EditorSettings original = new EditorSettings();
        original.text = "old";
        original.textSize = 42;
        // These are read back below under the keys text_settings_text and text_settings_size.
        original.saveToBundle(extras);
        float[] matrix = {1, 0, 0, 0, 1, 0, 0, 0, 1};
        // The identity matrix is passed in and must come back unchanged.
        extras.putFloatArray("text_matrix", matrix);
        EditTextActivity activity = start(new Intent().putExtras(extras));
        assertEquals("old", activity.getEditText().getText().toString());

        activity.getEditText().setText("new");
        // Back returns the incoming settings and matrix, not the typed "new".
        activity.onBackPressed();
        Bundle bundle = result(activity);
        assertArrayEquals(matrix, bundle.getFloatArray("text_matrix"), 0f);
        assertEquals("old", bundle.getString("text_settings_text"));
        assertEquals(42, bundle.getInt("text_settings_size"));
    }

    @Test
    public void fontPanelListsDownloadedFontsFirstAndAppliesThePickedFont() throws Exception {
        EditTextActivity activity = start(new Intent());
        // The path where the downloaded font of package f1 lives; the provider row below names the
        // same package and file.
        File font = new File(StorageRegistry.getFont(activity).resolvePath("f1", "a.ttf"));
        font.getParentFile().mkdirs();
        // Copies a bundled font asset so the file can be loaded as a typeface.
        try (InputStream in = activity.getAssets().open("font/code/code.otf");
             OutputStream out = new FileOutputStream(font)) {
            byte[] buffer = new byte[8192];
            // read returns −1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        ContentValues values = new ContentValues();
        values.put("package_name", "f1");
        values.put("package_title", "F1");
        values.put("font_icon_file", "icon.png");
        values.put("font_file", "a.ttf");
        values.put("update_time", 1L);
        values.put("show_new", 1);
        // show_new 1 makes the cell show its new badge, checked below.
        activity.getContentResolver().insert(ProviderUris.fontUri, values);

        // Runs the font loader's query inline so the list is filled by the next idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the font loader's query
        ViewGroup panel = openPanel(activity, R.id.menu_font_item);
        shadowOf(Looper.getMainLooper()).idle();
        // The first page of the pager, whose first row holds "more", the downloaded font and then
        // the built-in fonts.
        ViewGroup page = (ViewGroup) ((ViewPager) panel.findViewById(R.id.ViewPager)).getChildAt(0);
        ViewGroup firstRow = (ViewGroup) page.getChildAt(0);
        assertEquals(View.VISIBLE, firstRow.getChildAt(1).findViewById(R.id.textNew).getVisibility());

        Typeface before = activity.getEditText().getTypeface();
        firstRow.getChildAt(1).performClick(); // the downloaded font, after the "more" cell
        assertNotSame(before, activity.getEditText().getTypeface());
        assertEquals(font.getPath(), activity.getTextSettings().fontFile);
        // Picking the downloaded font records its file path and font type 1.
        assertEquals(1, activity.getTextSettings().fontType);
        try (Cursor cursor = activity.getContentResolver().query(ProviderUris.fontUri,
                new String[]{"show_new"}, "package_name=?", new String[]{"f1"}, null)) {
            cursor.moveToFirst();
            // Picking a font clears its new mark in the provider.
            assertEquals(0, cursor.getInt(0));
        }

        firstRow.getChildAt(2).performClick(); // the first built-in font
        assertEquals("font/roboto_medium/roboto_medium.ttf", activity.getTextSettings().fontFile);
        // A built-in font is recorded by asset path with font type 0.
        assertEquals(0, activity.getTextSettings().fontType);

        firstRow.getChildAt(0).performClick(); // "more"
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("nono.camera.activity.ResourceCenterActivity", next.getComponent().getClassName());
        // "More" opens the resource centre at font position 12.
        assertEquals(12, next.getIntExtra("font_fragment_position", 0));
    }

    @Test
    public void theStyleSurvivesARecreatedScreen() {
        ActivityController<EditTextActivity> controller =
                Robolectric.buildActivity(EditTextActivity.class, new Intent()).setup();
        controller.get().getEditText().setText("Hi");
        swatch(openPanel(controller.get(), R.id.menu_color_item), 14).performClick();
        openPanel(controller.get(), R.id.menu_align_item).findViewById(R.id.AlignRight).performClick();

        // recreate destroys the screen and rebuilds it from its saved state.
        EditTextActivity activity = controller.recreate().get();
        assertEquals("Hi", activity.getEditText().getText().toString());
        assertEquals(Color.RED, activity.getEditText().getCurrentTextColor());
        assertEquals(Gravity.RIGHT | Gravity.CENTER_VERTICAL, activity.getEditText().getGravity());
    }

    @Test
    public void aMenuTapWhileAPanelIsPendingIsIgnoredAndLineSpacingStaysInRange() {
        EditTextActivity activity = start(new Intent());
        // A tap with no idle leaves the colour panel pending, so the align tap inside that window
        // is ignored and the colour panel is what opens.
        tap(activity, R.id.menu_color_item);
        ViewGroup panel = openPanel(activity, R.id.menu_align_item);
        assertNull(panel.findViewById(R.id.AlignRight)); // the colour panel came

        panel = openPanel(activity, R.id.menu_align_item);
        panel.findViewById(R.id.LineSpaceDown).performClick();
        // Down at the starting value stays at 1.
        assertEquals(1f, activity.getTextSettings().lineSpacingMultiplier, 0f);
        for (int i = 0; i < 20; i++) {
            panel.findViewById(R.id.LineSpaceUp).performClick();
        }
        // Twenty Up taps stop at 2.5, which the settings and the view both hold.
        assertEquals(2.5f, activity.getTextSettings().lineSpacingMultiplier, 0f);
        assertEquals(2.5f, activity.getEditText().getLineSpacingMultiplier(), 0f);
    }
}
