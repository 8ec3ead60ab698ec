/*
 * Renders StickerLayer into 400 x 400 bitmaps so pixel colours can be asserted. png writes a 100 x
 * 50 image, red on the left and blue on the right, into app files and returns its file Uri. render
 * draws the whole layer with draw(canvas, false). The tests cover hit tests and handles, flip,
 * move, scale and rotate, text drawing with its line-space shadow, quote tinting, refusal of .es
 * data, and the saveState to loadStickers round trip. setUp initializes StickerLayer before each
 * new layer.
 */
package nono.camera.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import nono.camera.editor.layer.QuoteSticker;
import nono.camera.model.EditorSettings;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerLayerTest {

    private Context context;
    private StickerLayer layer;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        StickerLayer.initialize(context);
        layer = new StickerLayer();
    }

    /** A 100 x 50 sticker image, red on its left half and blue on its right. */
    private Uri png(String name) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // Columns 50 to 99 turn blue. Columns 0 to 49 stay red.
        for (int x = 50; x < 100; x++) {
            for (int y = 0; y < 50; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        File file = new File(context.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG at quality 100 is lossless, so the exact red and blue survive the round trip.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private Bitmap render() {
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        layer.draw(new Canvas(bitmap), false);
        return bitmap;
    }

    @Test
    public void addsHitTestsMovesScalesRotatesFlipsAndDeletesASticker() throws IOException {
        PhotoSticker sticker = layer.createPhotoSticker(context, png("1.png"));
        // The 100 x 50 box centred at (200, 200) spans x 150..250 and y 175..225. The delete
        // handle is expected at its top-left corner and the rotate handle at its bottom-right.
        sticker.translate(400, 400, 150, 175); // centre (200, 200)

        assertSame(sticker, layer.findStickerAt(200, 200));
        assertNull(layer.findStickerAt(20, 20));
        assertTrue(layer.isDeleteHandle(sticker, 150, 175));
        assertTrue(layer.isRotateHandle(sticker, 250, 225));
        // (160, 200) is 40 px left of centre, inside the red half.
        assertEquals(Color.RED, render().getPixel(160, 200));

        layer.flipSticker(sticker);
        // A horizontal flip puts the blue half on the left, so the same pixel turns blue.
        assertEquals(Color.BLUE, render().getPixel(160, 200));

        layer.moveSticker(sticker, 50, 0);
        layer.scaleSticker(sticker, 2);
        assertEquals(250, sticker.getX(), 0.01f);
        // The move puts the centre at x 250. Scaling by 2 makes the half width 100, so x 340 is
        // inside (250 + 100 = 350).
        assertSame(sticker, layer.findStickerAt(340, 200)); // half width 100 now
        layer.rotateSticker(sticker, 90);
        // After a 90° turn the box is 100 wide and 200 tall: x spans 200..300 and y spans
        // 100..300. So 340 misses and (250, 290) hits.
        assertNull(layer.findStickerAt(340, 200));
        assertSame(sticker, layer.findStickerAt(250, 290));

        layer.removeSticker(sticker);
        assertNull(layer.findStickerAt(250, 200));
    }

    @Test
    public void textStickerDrawsItsTextAndItsInnerShadowAtTheText() {
        EditorSettings settings = new EditorSettings();
        settings.text = "HI";
        // The text is green and the line space is blue. The test below treats clearly blue pixels
        // as that shadow.
        settings.textColor = Color.GREEN;
        settings.lineSpace = 2;
        settings.lineSpaceColor = Color.BLUE;
        ImageSticker sticker = layer.createImageSticker(context, settings);
        sticker.translate(400, 400, 200, 200);

        Bitmap bitmap = render();
        // The text sticker's box is its own width and height, centred on (200, 200).
        float left = 200 - sticker.getWidth() / 2, right = 200 + sticker.getWidth() / 2;
        float top = 200 - sticker.getHeight() / 2, bottom = 200 + sticker.getHeight() / 2;
        int inside = 0, shadow = 0;
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) {
                int pixel = bitmap.getPixel(x, y);
                // Strong green pixels must fall within 1 px of the box. Bluish pixels may spread
                // up to 8 px beyond it.
                if (Color.green(pixel) > 200) {
                    assertTrue(x >= left - 1 && x <= right + 1 && y >= top - 1 && y <= bottom + 1);
                    inside++;
                } else if (Color.blue(pixel) > 100) {
                    assertTrue(x >= left - 8 && x <= right + 8 && y >= top - 8 && y <= bottom + 8);
                    shadow++;
                }
            }
        }
        // Minimum counts show that text and shadow were both actually drawn, not just kept inside
        // bounds.
        assertTrue(inside > 20);
        assertTrue(shadow > 10);
    }

    @Test
    public void quoteIsTintedByItsColourAtItsAlpha() throws IOException {
        QuoteSticker quote = layer.createQuoteSticker(context, png("2.png"));
        quote.setColorEnabled(true);
        quote.setColor(Color.GREEN);
        // Alpha 128 is expected within ±1.
        quote.setAlpha(128);

        int pixel = render().getPixel(10, 10);
        assertEquals(128, Color.alpha(pixel), 1);
        // (10, 10) is expected to be covered by the quote. A zero red channel shows the tint
        // replaced the image's colour.
        assertEquals(0, Color.red(pixel));
        assertTrue(Color.green(pixel) > 0);
    }

    @Test
    public void encryptedStickerDataIsNotDecoded() throws IOException {
        File file = new File(context.getFilesDir(), "1.es");
        // An empty .es file. readBitmap must throw an IOException that names the path.
        new FileOutputStream(file).close();
        try {
            PhotoSticker.readBitmap(context, Uri.fromFile(file));
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage().contains(file.getPath()));
        }
        // A bitmap that fails to load yields null, and no sticker is added to the layer.
        assertNull(layer.createPhotoSticker(context, Uri.fromFile(file)));
        assertNull(layer.getTopSticker());
    }

    @Test
    public void savedStickersComeBackAsPendingEntries() throws IOException {
        // Three stickers are added in order: photo, quote, text. loadStickers returns entries in
        // that same order, with types 1, 4 and 2.
        PhotoSticker photo = layer.createPhotoSticker(context, png("1.png"));
        photo.translate(0, 0, 30, 40);
        photo.flip();
        QuoteSticker quote = layer.createQuoteSticker(context, png("2.png"));
        quote.setColorEnabled(true);
        // The alpha byte 0x80 must survive as part of the saved colour value.
        quote.setColor(0x80FF0000);
        EditorSettings settings = new EditorSettings();
        settings.text = "text";
        layer.createImageSticker(context, settings);

        Bundle bundle = new Bundle();
        layer.saveState(bundle);
        List<PendingSticker> entries = new ArrayList<>();
        StickerLayer.loadStickers(bundle, entries);

        assertEquals(3, entries.size());
        assertEquals(1, entries.get(0).type);
        assertEquals(photo.getMatrix(), entries.get(0).matrix);
        assertTrue(entries.get(0).flipped);
        assertEquals(4, entries.get(1).type);
        assertTrue(entries.get(1).useColor);
        assertEquals(0x80FF0000, entries.get(1).colorValue);
        assertEquals(2, entries.get(2).type);
        EditorSettings restored = new EditorSettings();
        entries.get(2).applyTo(restored);
        assertEquals("text", restored.text);
        assertFalse(entries.get(2).matrix == null);
        // The text sticker was never translated, so its matrix is expected to be the identity.
        // Copying it into a new Matrix allows the equals comparison.
        assertEquals(new Matrix(), new Matrix(entries.get(2).matrix));
    }
}
