package nono.camera.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import carbon.BitmapScaleUtils;
import nono.camera.application.DisplayConfig;
import nono.camera.text.template.TextTemplates;
import nono.camera.text2.FixedSplitter;
import nono.camera.text2.StepLayout;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TypographyTest {

    @Test
    public void everyTemplateLaysOutAndDrawsALineOfText() {
        Context context = RuntimeEnvironment.getApplication();
        DisplayConfig.init(context);
        StickerLayer.initialize(context);
        for (int i = 0; i < TextTemplates.TEMPLATES.length; i++) {
            StickerLayer layer = new StickerLayer();
            TypographySticker sticker = layer.addTypography(context, BitmapScaleUtils.getTemplate(i), "Hello", 300, 300);

            assertEquals(i, sticker.getTemplateIndex());
            assertEquals("Hello", sticker.getContent());
            assertTrue(sticker.getWidth() > 0 && sticker.getWidth() <= 300);
            assertTrue(sticker.getHeight() > 0 && sticker.getHeight() <= 300);
            Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
            layer.draw(new Canvas(bitmap), false);
            assertTrue(countInk(bitmap) > 100);
        }

        TypographySticker withoutTemplate = new TypographySticker();
        withoutTemplate.setup(context, null, "Hello", 300, 300);
        assertFalse(withoutTemplate.containsBounds(0, 0, 10, 10));
    }

    private static int countInk(Bitmap bitmap) {
        int ink = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                ink += Color.alpha(bitmap.getPixel(x, y)) > 0 ? 1 : 0;
            }
        }
        return ink;
    }

    @Test
    public void splittersKeepWordsWhole() {
        assertArrayEquals(new String[] {"one two", "three", "four"},
                new FixedSplitter(new int[] {7, 5}).split("one two three four"));
        assertArrayEquals(new String[] {"short"}, new StepLayout(new int[] {10, 20}).split(" short "));
        assertArrayEquals(new String[] {"a longer", "line of text"},
                new StepLayout(new int[] {10, 30}).split("a longer line of text"));
    }
}
