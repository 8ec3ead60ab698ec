/*
 * Draws the sticker text in capitals with one or two typefaces and no decoration. The constructor
 * builds every pairing of font set, width and splitter into configs and starts at the first, and
 * randomize picks any of them. measureText splits the text, and measureLines fits all lines to one
 * shared size for the width and sums their heights. draw centres the block and places each line
 * one spacing below the previous one.
 */
package nono.camera.text2;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import nono.camera.application.DisplayConfig;
import nono.camera.manager.AdHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TypefaceTextEffect extends StickerView {

    /**
     * One style: font set, target block width in pixels, and line splitter.
     */
    final static class PlainConfigure {
        public FontSet typefaces;
        public float widthSpec;
        public LayoutStrategy splitter;

        public PlainConfigure(FontSet typefaces, float widthSpec, LayoutStrategy splitter) {
            this.typefaces = typefaces;
            this.widthSpec = widthSpec;
            this.splitter = splitter;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("configure: \n");
            builder.append("  width measure spec: ").append(widthSpec).append("\n");
            builder.append("  ").append(splitter.toString()).append("\n");
            return builder.toString();
        }
    }

    private List<PlainConfigure> configs;
    private int index;
    private float spacing;
    private Rect textBounds;

    public TypefaceTextEffect(Context context) {
        super(context);

        String fontPath = "typography/t3/%s";
        AssetManager assetManager = this.context.getAssets();
        Typeface tf_1 = Typeface.createFromAsset(assetManager,
                String.format(fontPath, "BEBASNEUE BOLD.TTF"));
        Typeface tf_2 = Typeface.createFromAsset(assetManager,
                String.format(fontPath, "antre.otf"));
        // Each font alone, then the two fonts in both orders. getPaint receives each line's index,
        // so a two-font set can give lines different typefaces.
        FontSet[] typefaces = new FontSet[] {
                new FontSet(tf_1),
                new FontSet(tf_2),
                new FontSet(tf_1, tf_2),
                new FontSet(tf_2, tf_1)
        };

        float[] widthSpec = new float[] {
                DisplayConfig.screenWidth * 0.5f,
                DisplayConfig.screenWidth * 0.6f,
                DisplayConfig.screenWidth * 0.7f,
                DisplayConfig.screenWidth * 0.8f
        };
        LayoutStrategy[] splitters = new LayoutStrategy[] {
                new FixedSplitter(new int[] {24}),  // 1
                new FixedSplitter(new int[] {26}),  // 2
                new FixedSplitter(new int[] {28}),  // 3
                new FixedSplitter(new int[] {30}),  // 4
                new FixedSplitter(new int[] {32}),  // 5

                new FixedSplitter(new int[] {20, 16}),  // 6
                new FixedSplitter(new int[] {24, 20}),  // 7
                new FixedSplitter(new int[] {28, 24}),  // 8
                new FixedSplitter(new int[] {32, 28}),  // 9

                new StepLayout(new int[] {16, 32}), // 10
                new StepLayout(new int[] {20, 40}), // 11

                new StepLayout(new int[] {10, 16, 22}), // 12
                new StepLayout(new int[] {12, 18, 24}), // 13
        };

        // 4 x 4 x 13 = 208 styles with the splitter varying fastest, so index = (fontSetIndex * 4
        // + widthIndex) * 13 + splitterIndex.
        configs = new ArrayList<>(4 * 4 * splitters.length);
        for (int i = 0; i < 4; i ++) {
            FontSet typeface = typefaces[i];
            for (int j = 0; j < 4; j ++) {
                float wSpec = widthSpec[j];
                for (int k = 0; k < splitters.length; k ++) {
                    LayoutStrategy splitter = splitters[k];

                    configs.add(new PlainConfigure(typeface, wSpec, splitter));
                }
            }
        }
        // Starts at the first font set, half the screen width and the first splitter.
        index = 0;

        spacing = carbon.DisplayUtils.dpToPx(context, 8);

        textBounds = new Rect();

        offsetX = 0;
        offsetY = 0;
    }

    @Override
    public final void logConfigure() {
        String.format("dump current configure, index: %d", index);
        PlainConfigure configure = configs.get(index);
        configure.toString();
    }

    @Override
    public final void measureText() {
        if (text != null) {
            logConfigure();

            PlainConfigure configure = configs.get(index);

            // Non-empty text is upper-cased; the prompt shown for empty text is not.
            String target = text.length() == 0 ? "Click Here to Edit Text" : text.toUpperCase();
            lines = configure.splitter.split(target);
            if (lines.length == 0) {
                textWidth = 0;
                textHeight = 0;
                scale = 1.0f;

                return;
            }

            splitLines();

            float[] sizes = measureLines(configure, configure.widthSpec);
            textWidth = sizes[0];
            textHeight = sizes[1];

            // If the block is too big, it is remeasured at the width spec times the tighter of the
            // two ratios. The font size follows the width, so the height shrinks with it.
            if (textWidth > maxWidth || textHeight > maxHeight) {
                // shrink
                float widthScale = maxWidth / textWidth;
                float heightScale = maxHeight / textHeight;

                float scale = Math.min(widthScale, heightScale);

                sizes = measureLines(configure, configure.widthSpec * scale);
                textWidth = sizes[0];
                textHeight = sizes[1];
            }
            scale = 1.0f;
        }
    }

    /**
     * Returns {width spec, summed height} and leaves every line's paint at the shared size that
     * draw relies on.
     */
    private float[] measureLines(PlainConfigure configure, float widthSpec) {
        float[] sizes = new float[2];
        sizes[0] = widthSpec;

        int n = lines.length;
        // The smallest size fitted by any single line becomes the size for all lines; 0 means no
        // line has been fitted yet.
        float textSize = 0;
        for (int i = 0; i < n; i ++) {
            String line = lines[i];
            Paint paint = configure.typefaces.getPaint(i);
            AdHelper.fitTextSize(paint, line, 0, Float.MAX_VALUE, widthSpec);
            textSize = textSize == 0 ? paint.getTextSize() : Math.min(textSize, paint.getTextSize());
        }

        float sumHeight = 0;
        Rect bounds = new Rect();
        for (int i = 0; i < n; i ++) {
            String line = lines[i];
            Paint paint = configure.typefaces.getPaint(i);
            paint.setTextSize(textSize);
            paint.getTextBounds(line, 0, line.length(), bounds);
            sumHeight += bounds.height();
            // Spacing goes between lines only, not after the last one.
            if (i != n - 1) {
                sumHeight += spacing;
            }
        }

        sizes[1] = sumHeight;

        return sizes;
    }

    /**
     * Centres the measured block in the view, shifted by offsetX and offsetY; it returns early
     * when nothing has been measured.
     */
    @Override
    public final void draw(Canvas canvas) {
        if (lines == null || lines.length == 0 || textWidth == 0 || textHeight == 0) {
            return;
        }

        PlainConfigure configure = configs.get(index);

        float left = (width - textWidth * scale) / 2 + offsetX;
        float top = (height - textHeight) / 2 + offsetY;
        float right = left + textWidth * scale;

        float y = top;
        for (int i = 0; i < lines.length; i ++) {
            String line = lines[i];
            Paint paint = configure.typefaces.getPaint(i);
            paint.setColor((color));
            // in measureText phase, text size is already set to fit spec
            paint.getTextBounds(line, 0, line.length(), textBounds);

            int lowerLeftX = textBounds.left;
            // Bounds are relative to the baseline, so drawing at y - top puts the glyph tops at y;
            // for example, top -40 at y 100 gives baseline 140.
            int lowerLeftY = textBounds.top;

            textBounds.offset((int)left - lowerLeftX, (int)y - lowerLeftY);
            // Centres each line horizontally within the block width.
            float x = (right - left - textBounds.width()) / 2 + left;
            canvas.drawText(line, x, y - lowerLeftY, paint);
            y = y + textBounds.height() + spacing;
        }
    }

    @Override
    public final void randomize() {
        index = new Random().nextInt(configs.size());
    }

    /**
     * Recomputes only the height at the current drawn width, which resets every line's paint to
     * the shared size.
     */
    @Override
    public final void setTextSize(float size) {
        super.setTextSize(size);

        PlainConfigure configure = configs.get(index);
        textHeight = measureLines(configure, textWidth * scale)[1];
    }
}
