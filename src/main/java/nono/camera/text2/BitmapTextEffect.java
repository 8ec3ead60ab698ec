/*
 * Draws the sticker text in one font, with optional bitmap ornaments above and below it, all in
 * the current colour. The constructor builds every combination of width, splitter and ornament
 * pair into configs and picks one at random, and randomize picks again. measureText splits the
 * text with the chosen splitter, and measureLines brings every line to one shared font size and
 * sums the heights into textWidth and textHeight. draw centres that block in the view, stretches
 * each ornament to the block width and places each line one spacing below the previous one.
 */
package nono.camera.text2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;

import carbon.BitmapScaleUtils;
import nono.camera.application.DisplayConfig;
import nono.camera.manager.AdHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BitmapTextEffect extends StickerView {

    /**
     * One drawable style: the font set, the target block width in pixels, how text is broken into
     * lines, and which ornament bitmaps surround the text.
     */
    final static class ImageConfigure {
        public FontSet typefaces;
        public float widthSpec;
        public LayoutStrategy splitter;
        public ImagePair decoration;

        public ImageConfigure(FontSet typefaces, float widthSpec,
                              LayoutStrategy splitter, ImagePair decoration) {
            this.typefaces = typefaces;
            this.widthSpec = widthSpec;
            this.splitter = splitter;
            this.decoration = decoration;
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

    /**
     * All generated styles. index picks the one that measureText, draw and setTextSize use, so
     * textWidth and textHeight describe the previous style until measureText runs again after
     * index changes.
     */
    private List<ImageConfigure> configs;
    private int index;
    /**
     * Vertical gap in pixels (8dp) between consecutive lines, and between the text and each
     * ornament.
     */
    private float spacing;
    private Rect textBounds;

    /**
     * Used only for ornament bitmaps. Its SRC_IN colour filter keeps each bitmap's alpha but
     * replaces its colours with the current colour, which tints the ornaments to match the text.
     */
    private Paint paint;
    /**
     * Scratch source and destination rectangles, reused for every ornament draw.
     */
    private Rect srcRect;
    private Rect dstRect;

    public BitmapTextEffect(Context context) {
        super(context);

        String fontPath = "typography/t10/%s";
        Typeface tf_1 = Typeface.createFromAsset(this.context.getAssets(),
                String.format(fontPath, "Vigneta Typeface.otf"));
        FontSet[] typefaces = new FontSet[] {
                new FontSet(tf_1)
        };

        // 添加四个参数
        float[] widthSpec = new float[] {
                DisplayConfig.screenWidth * 0.7f,
                DisplayConfig.screenWidth * 0.75f,
                DisplayConfig.screenWidth * 0.8f,
                DisplayConfig.screenWidth * 0.85f,
        };
        LayoutStrategy[] splitters = new LayoutStrategy[] {
                new FixedSplitter(new int[] {12}),  // 1
                new FixedSplitter(new int[] {16}),  // 2
                new FixedSplitter(new int[] {20}),  // 3
                new FixedSplitter(new int[] {24}),  // 4

                new FixedSplitter(new int[] {20, 10}),  // 5
                new FixedSplitter(new int[] {24, 12}),  // 6

                new StepLayout(new int[] {10, 20}), // 7
                new StepLayout(new int[] {12, 24}), // 8
                new StepLayout(new int[] {16, 32}), // 9

                new StepLayout(new int[] {8, 12, 20}), // 10
                new StepLayout(new int[] {10, 16, 22}), // 11
        };

        Bitmap d1 = BitmapScaleUtils.decodeAsset(this.context, "typography/t10/d1.png");
        Bitmap d2 = BitmapScaleUtils.decodeAsset(this.context, "typography/t10/d2.png");
        Bitmap d3 = BitmapScaleUtils.decodeAsset(this.context, "typography/t10/d3.png");
        Bitmap d4 = BitmapScaleUtils.decodeAsset(this.context, "typography/t10/d4.png");
        Bitmap d5 = BitmapScaleUtils.decodeAsset(this.context, "typography/t10/d5.png");

        // Each image gets a vertically mirrored copy, and the pairs below use the mirror only, the
        // original only, or both, giving three pairs per image.
        Bitmap d1_s = BitmapScaleUtils.flipVertically(d1);
        Bitmap d2_s = BitmapScaleUtils.flipVertically(d2);
        Bitmap d3_s = BitmapScaleUtils.flipVertically(d3);
        Bitmap d4_s = BitmapScaleUtils.flipVertically(d4);
        Bitmap d5_s = BitmapScaleUtils.flipVertically(d5);

        ImagePair[] decorations = new ImagePair[] {
                new ImagePair(null, d1_s),
                new ImagePair(d1, null),
                new ImagePair(d1, d1_s),

                new ImagePair(null, d2_s),
                new ImagePair(d2, null),
                new ImagePair(d2, d2_s),

                new ImagePair(null, d3_s),
                new ImagePair(d3, null),
                new ImagePair(d3, d3_s),

                new ImagePair(null, d4_s),
                new ImagePair(d4, null),
                new ImagePair(d4, d4_s),

                new ImagePair(null, d5_s),
                new ImagePair(d5, null),
                new ImagePair(d5, d5_s),
        };

        // The single font is combined with every width, splitter and ornament pair: 1 x 4 x 11 x
        // 15 = 660 styles. The ornament varies fastest, so index = (widthIndex * 11 +
        // splitterIndex) * 15 + ornamentIndex.
        configs = new ArrayList<>(4 * 1 * splitters.length * decorations.length);
        for (int i = 0; i <= 0; i ++) {
            FontSet typeface = typefaces[i];
            for (int j = 0; j < 4; j ++) {
                float wSpec = widthSpec[j];

                for (int k = 0; k < splitters.length; k ++) {
                    LayoutStrategy splitter = splitters[k];

                    for (int m = 0; m < decorations.length; m ++) {
                        ImagePair decoration = decorations[m];

                        configs.add(new ImageConfigure(typeface, wSpec, splitter,
                                decoration));
                    }
                }
            }
        }
        // Start from a uniformly random style among all generated ones.
        index = new Random().nextInt(configs.size());

        spacing = carbon.DisplayUtils.dpToPx(context, 8);
        textBounds = new Rect();

        offsetX = 0;
        offsetY = 0;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));

        srcRect = new Rect();
        dstRect = new Rect();
    }

    @Override
    public final void logConfigure() {
        String.format("dump current configure, index: %d", index);
        ImageConfigure configure = configs.get(index);
        configure.toString();
    }

    /**
     * Recomputes lines, textWidth and textHeight for the current style. It must run after the text
     * or index changes and before draw. Null text leaves the previous layout untouched.
     */
    @Override
    public final void measureText() {
        if (text != null) {
            logConfigure();

            ImageConfigure configure = configs.get(index);

            // Empty text is laid out as a fixed prompt string instead.
            String target = text.length() == 0 ? "Click Here to Edit Text" : text;
            lines = configure.splitter.split(target);
            // A splitter that yields no lines zeroes the size, which makes draw return early.
            if (lines.length == 0) {
                textWidth = 0;
                textHeight = 0;
                scale = 1.0f;

                return;
            }

            splitLines();

            // measureLines always returns the width spec itself as the width; only the height
            // depends on the text.
            float[] sizes = measureLines(configure, configure.widthSpec);
            textWidth = sizes[0];
            textHeight = sizes[1];

            // If the block exceeds the allowed area, the width spec is shrunk by the tighter ratio
            // and the block is remeasured. For example, maxWidth 600 over width 800 gives 0.75 and
            // maxHeight 1000 over height 500 gives 2, so the block is remeasured at 0.75 of its
            // width.
            if (textWidth > maxWidth || textHeight > maxHeight) {
                // shrink
                float widthScale = maxWidth / textWidth;
                float heightScale = maxHeight / textHeight;

                float scale = Math.min(widthScale, heightScale);

                sizes = measureLines(configure, configure.widthSpec * scale);
                textWidth = sizes[0];
                textHeight = sizes[1];
            }
            // The shrink has already gone into the measured width, so draw uses a scale of 1.
            scale = 1.0f;
        }
    }

    /**
     * Returns {width, height} for the current lines at the given width spec. As a side effect it
     * leaves every line's paint at the shared text size, which draw then uses.
     */
    private float[] measureLines(ImageConfigure configure, float widthSpec) {
        float[] sizes = new float[2];
        sizes[0] = widthSpec;

        int n = lines.length;
        // The first pass fits each line to the width on its own and keeps the smallest resulting
        // size, so all lines share it; 0 marks that no line has been seen yet. For example, fits
        // of 60, 45 and 52 give 45 for every line.
        float textSize = 0;
        for (int i = 0; i < n; i ++) {
            String line = lines[i];
            Paint paint = configure.typefaces.getPaint(i);
            AdHelper.fitTextSize(paint, line, 0, Float.MAX_VALUE, widthSpec);
            textSize = textSize == 0 ? paint.getTextSize() : Math.min(textSize, paint.getTextSize());
        }

        float sumHeight = 0;
        // An ornament is stretched to the block width, so its height scales by widthSpec / image
        // width. A 400x100 image at widthSpec 800 adds 200 plus one spacing.
        Bitmap first = configure.decoration.getBitmap(0);
        if (first != null) {
            sumHeight += first.getHeight() * widthSpec / first.getWidth() + spacing;
        }
        Rect bounds = new Rect();
        // The second pass applies the shared size and sums the glyph-bound heights, adding spacing
        // between lines but not after the last one.
        for (int i = 0; i < n; i ++) {
            String line = lines[i];
            Paint paint = configure.typefaces.getPaint(i);
            paint.setTextSize(textSize);
            paint.getTextBounds(line, 0, line.length(), bounds);
            sumHeight += bounds.height();
            if (i != n - 1) {
                sumHeight += spacing;
            }
        }
        Bitmap last = configure.decoration.getBitmap(1);
        if (last != null) {
            sumHeight = sumHeight + spacing + last.getHeight() * widthSpec / last.getWidth();
        }

        sizes[1] = sumHeight;

        return sizes;
    }

    /**
     * Draws the ornaments and lines inside a block that is centred in the view and shifted by
     * offsetX and offsetY.
     */
    @Override
    public final void draw(Canvas canvas) {
        // Returns early when nothing has been measured yet or the measurement came out empty.
        if (lines == null || lines.length == 0 || textWidth == 0 || textHeight == 0) {
            return;
        }

        ImageConfigure configure = configs.get(index);

        float left = (width - textWidth * scale) / 2 + offsetX;
        float top = (height - textHeight) / 2 + offsetY;
        float right = left + textWidth * scale;
        float bottom = top + textHeight;

        Bitmap first = configure.decoration.getBitmap(0);
        Bitmap last = configure.decoration.getBitmap(1);

        float textTop = top;
        if (first != null) {
            // Ornament heights are recomputed from the drawn width, which matches measureLines
            // while scale is 1.
            float floatHeight = textWidth * scale * first.getHeight() / first.getWidth();
            textTop = floatHeight + top + spacing;
        }

        float textBottom = bottom;
        if (last != null) {
            float floatHeight = textWidth * scale * last.getHeight() / last.getWidth();
            textBottom = bottom - floatHeight - spacing;
        }

        if (first != null) {
            this.srcRect.set(0, 0, first.getWidth(), first.getHeight());
            // The destination spans the full block width and ends one spacing above the first
            // line, so the bitmap is stretched to exactly its scaled height.
            this.dstRect.set((int) left, (int) top, (int) right, (int) (textTop - spacing));
            canvas.drawBitmap(first, this.srcRect, this.dstRect, paint);
        }

        float y = textTop;
        for (int i = 0; i < lines.length; i ++) {
            String line = lines[i];
            Paint paint = configure.typefaces.getPaint(i);
            paint.setColor((color));
            // in measureText phase, text size is already set to fit spec

            paint.getTextBounds(line, 0, line.length(), textBounds);

            // getTextBounds reports bounds relative to the baseline, so top is negative. Drawing
            // at baseline y - top puts the glyphs' top edge at y; for example, top = -40 with y =
            // 100 gives baseline 140.
            int lowerLeftX = textBounds.left;
            int lowerLeftY = textBounds.top;

            // Only the width and height of textBounds are read afterwards, and offset leaves both
            // unchanged.
            textBounds.offset((int)left - lowerLeftX, (int)y - lowerLeftY);
            // Centres each line horizontally within the block.
            float x = (right - left - textBounds.width()) / 2 + left;
            canvas.drawText(line, x, y - lowerLeftY, paint);
            y = y + textBounds.height() + spacing;
        }

        if (last != null) {
            this.srcRect.set(0, 0, last.getWidth(), last.getHeight());
            // The lower ornament fills the space from one spacing below the text down to the block
            // bottom.
            this.dstRect.set((int) left, (int) (spacing + textBottom), (int) right, (int) bottom);
            canvas.drawBitmap(last, this.srcRect, this.dstRect, paint);
        }
    }

    /**
     * Rebuilds the ornament tint from this.color as the superclass leaves it, not from the
     * argument; the hint and border setters below do the same.
     */
    @Override
    public final void setTextColor(int color) {
        super.setTextColor(color);
        this.paint.setColorFilter(new PorterDuffColorFilter(this.color, PorterDuff.Mode.SRC_IN));
    }

    @Override
    public final void setHintColor(int color) {
        super.setHintColor(color);
        this.paint.setColorFilter(new PorterDuffColorFilter(this.color, PorterDuff.Mode.SRC_IN));
    }

    @Override
    public final void setBorderColor(int color) {
        super.setBorderColor(color);
        this.paint.setColorFilter(new PorterDuffColorFilter(this.color, PorterDuff.Mode.SRC_IN));
    }

    /**
     * Only switches the style; the new style's sizes apply after the next measureText.
     */
    @Override
    public final void randomize() {
        index = new Random().nextInt(configs.size());
    }

    /**
     * Recomputes only the height at the current drawn width, which also resets every line's paint
     * size. textWidth is left as it is.
     */
    @Override
    public final void setTextSize(float size) {
        super.setTextSize(size);

        ImageConfigure configure = configs.get(index);
        textHeight = measureLines(configure, textWidth * scale)[1];
    }
}
