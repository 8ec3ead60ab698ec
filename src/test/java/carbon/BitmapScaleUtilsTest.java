/*
 * Tests BitmapScaleUtils under Robolectric: session temp folders, API URLs, size checks, scale
 * factors, decoding down to the screen, blur, the sticker link action, and the failure for a
 * lookup asset.
 */
package carbon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

import nono.camera.R;
import nono.camera.blur.BlurParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes bitmaps compress, decode and return real pixel values.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapScaleUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void sessionPathIsFoundAgainAndCleared() throws IOException {
        String session = BitmapScaleUtils.newSessionId();
        String path = BitmapScaleUtils.getSessionPath(context, session, BitmapScaleUtils.newTempName());
        // createNewFile succeeds only because getSessionPath left the session folder in place.
        assertTrue(new File(path).createNewFile());

        assertTrue(BitmapScaleUtils.isSessionPath(context, path));
        assertEquals(session, BitmapScaleUtils.getSessionId(context, path));
        // A file directly in the files directory is not a session path.
        assertFalse(BitmapScaleUtils.isSessionPath(context, context.getFilesDir() + "/x.png"));
        assertNull(BitmapScaleUtils.getSessionId(context, (String) null));

        BitmapScaleUtils.clearSession(context, session);
        // Clearing removes the session folder itself, not just the file.
        assertFalse(new File(path).getParentFile().exists());
    }

    @Test
    public void emptySessionDeletesNothing() {
        String path = BitmapScaleUtils.getSessionPath(context, BitmapScaleUtils.newSessionId(), BitmapScaleUtils.newTempName());
        // An empty or null session must clear nothing; the fresh session's folder has to survive.
        BitmapScaleUtils.clearSession(context, "");
        BitmapScaleUtils.clearSession(context, (String) null);
        assertTrue(new File(path).getParentFile().isDirectory());
    }

    @Test
    public void apiUrlTakesServerSettingAndAppendedQuery() {
        // The built URL already carries a "?", so a query appended with "&" is parsed as a
        // parameter.
        String url = BitmapScaleUtils.buildApiUrl(context, "/fonteee/api/list_font") + "&current_page=2";
        Uri uri = Uri.parse(url);
        assertTrue(url.startsWith(context.getString(R.string.api_server) + "/fonteee/api/list_font?"));
        assertEquals("/fonteee/api/list_font", uri.getPath());
        assertEquals("2", uri.getQueryParameter("current_page"));
    }

    @Test
    public void sizeCheckRejectsEmptySides() {
        // Either side at zero or below makes the size invalid.
        assertTrue(BitmapScaleUtils.isInvalidSize(new int[] {0, 10}));
        assertTrue(BitmapScaleUtils.isInvalidSize(new int[] {10, -1}));
        assertFalse(BitmapScaleUtils.isInvalidSize(new int[] {1, 1}));
    }

    @Test
    public void fitAndFillScales() {
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        // 400×200 into 100×100: fit = min(100/400, 100/200) = 0.25, and fill takes the larger,
        // 0.5.
        assertEquals(0.25f, BitmapScaleUtils.fitScale(bitmap, 100, 100), 1e-6f);
        assertEquals(0.5f, BitmapScaleUtils.fillScale(bitmap, 100, 100), 1e-6f);
    }

    @Test
    public void loadedBitmapIsSubsampledToTheScreen() throws IOException {
        int longer = Math.max(context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels);
        File file = new File(context.getCacheDir(), "big.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            // An image four times the screen's longer side wide and twice it high should load
            // scaled to exactly that side.
            Bitmap.createBitmap(longer * 4, longer * 2, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap loaded = BitmapScaleUtils.decodeBitmap(context, Uri.fromFile(file));
        assertEquals(longer, loaded.getWidth());
        assertEquals(longer / 2, loaded.getHeight());
    }

    @Test
    public void blurSpreadsAnEdge() {
        Bitmap bitmap = Bitmap.createBitmap(20, 1, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 20; x++) {
            // A hard black-to-white step at x = 10.
            bitmap.setPixel(x, 0, x < 10 ? Color.BLACK : Color.WHITE);
        }
        BlurParams params = new BlurParams();
        params.radius = 2;
        Bitmap blurred = BitmapScaleUtils.blur(context, bitmap, params);
        assertEquals(Color.BLACK, blurred.getPixel(0, 0));
        assertEquals(Color.WHITE, blurred.getPixel(19, 0));
        // The ends stay pure while the pixel at the step becomes a mix, so blur spread across the
        // edge.
        int edge = Color.red(blurred.getPixel(10, 0));
        assertTrue(edge > 0 && edge < 255);
    }

    @Test
    public void stickerLinkOpensThePackagePreview() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The host part of the link becomes the package_name extra of the preview activity.
        BitmapScaleUtils.runAction(activity, "package_sticker://cat");
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("nono.camera.activity.StickerPreviewActivity", next.getComponent().getClassName());
        assertEquals("cat", next.getStringExtra("package_name"));
    }

    @Test
    public void encryptedLookupTableFailsNamingTheFile() throws Exception {
        try {
            // The call has to fail with an IOException whose message names the asset.
            BitmapScaleUtils.decodeLookupAsset(context, "filter/makalong/data/3.ef");
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage().contains("filter/makalong/data/3.ef"));
        }
    }
}
