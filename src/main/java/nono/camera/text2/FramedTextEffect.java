/*
 * Draws the sticker text in capitals, optionally inside a stroked rectangle and with a thin bar
 * before one chosen line, all in the current colour. The constructor enumerates every combination
 * of width, frame padding, frame stroke, splitter and bar position into configs and picks one at
 * random. measureText splits the text, and measureLines fits each line to the width inside the
 * frame and adds the frame, bar and spacing heights. draw repeats that fitting, strokes the frame
 * and places each line's characters at positions from AdHelper.getCharPositions.
 */
package nono.camera.text2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import nono.camera.application.DisplayConfig;
import nono.camera.manager.AdHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FramedTextEffect extends StickerView {

    /**
     * One style: font set, outer block width, frame padding and stroke width in pixels, splitter,
     * and the line index before which the bar is drawn.
     */
    final static class FramedConfigure {
        public FontSet typefaces;
        public float widthSpec;
        public float framePadding;
        public float frameStrokeWidth;
        public LayoutStrategy splitter;
        public int separatorIndex;

        public FramedConfigure(FontSet typefaces, float widthSpec, float framePadding,
                               float frameStrokeWidth, LayoutStrategy splitter,
                               int separatorIndex) {
            this.typefaces = typefaces;
            this.widthSpec = widthSpec;
            this.framePadding = framePadding;
            this.frameStrokeWidth = frameStrokeWidth;
            this.splitter = splitter;
            this.separatorIndex = separatorIndex;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("configure: \n");
            builder.append("  width measure spec: ").append(widthSpec).append("\n");
            builder.append("  frame padding: ").append(framePadding).append("\n");
            builder.append("  frame stroke width: ").append(frameStrokeWidth).append("\n");
            builder.append("  ").append(splitter.toString()).append("\n");
            builder.append("  seperator: ").append(separatorIndex).append("\n");
            return builder.toString();
        }
    }

    /**
     * index picks the style that measureText, draw and setTextSize all read.
     */
    private List<FramedConfigure> configs;
    private int index;
    private float spacing;
    /**
     * Thickness in pixels (2dp) of the bar drawn before the line at separatorIndex.
     */
    private float separatorSize;
    private Rect textBounds;

    /**
     * Outline paint used only for the frame rectangle; lines and bars use the font set's paints.
     */
    private Paint paint;

    public FramedTextEffect(Context context) {
        super(context);

        String fontPath = "typography/t2/%s";
        Typeface tf_1 = Typeface.createFromAsset(this.context.getAssets(),
                String.format(fontPath, "Asap-Bold.otf"));
        FontSet[] typefaces = new FontSet[] {
                new FontSet(tf_1)
        };

        float[] widthSpec = new float[] {
                DisplayConfig.screenWidth * 0.4f,
                DisplayConfig.screenWidth * 0.5f,
                DisplayConfig.screenWidth * 0.6f,
                DisplayConfig.screenWidth * 0.7f,
                DisplayConfig.screenWidth * 0.8f
        };
        float[] framePaddings = new float[] {
                0.0f,
                carbon.DisplayUtils.dpToPx(this.context, 10),
                carbon.DisplayUtils.dpToPx(this.context, 20),
                carbon.DisplayUtils.dpToPx(this.context, 30),
                carbon.DisplayUtils.dpToPx(this.context, 40)
        };
        float[] frameStrokeWidths = new float[] {
                0.0f,
                carbon.DisplayUtils.dpToPx(this.context, 4),
                carbon.DisplayUtils.dpToPx(this.context, 8),
                carbon.DisplayUtils.dpToPx(this.context, 16)
        };
        LayoutStrategy[] splitters = new LayoutStrategy[] {
                new FixedSplitter(new int[] {12}),  // 1
                new FixedSplitter(new int[] {16}),  // 2
                new FixedSplitter(new int[] {20}),  // 3
                new FixedSplitter(new int[] {24}),  // 4
                new FixedSplitter(new int[] {28}),  // 5
                new FixedSplitter(new int[] {32}),  // 6

                new FixedSplitter(new int[] {20, 10}),  // 7
                new FixedSplitter(new int[] {24, 12}),  // 8
                new FixedSplitter(new int[] {28, 14}),  // 9
                new FixedSplitter(new int[] {32, 16}),  // 10

                new StepLayout(new int[] {10, 20}), // 11
                new StepLayout(new int[] {12, 24}), // 12
                new StepLayout(new int[] {16, 32}), // 13
                new StepLayout(new int[] {20, 40}), // 14

                new StepLayout(new int[] {8, 12, 20}), // 15
                new StepLayout(new int[] {10, 16, 22}), // 16
                new StepLayout(new int[] {12, 18, 24}), // 17
        };
        // Bar positions are line indices. A style whose index is at or beyond the line count draws
        // no bar, so short text often gets none.
        int[] separators = new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};

        // 1 x 5 x 5 x 4 x 17 x 10 = 17000 styles, with the bar position varying fastest.
        configs = new ArrayList<>(5 * 5 * 4 * splitters.length * separators.length);
        for (int i = 0; i <= 0; i ++) {
            FontSet typeface = typefaces[i];
            for (int j = 0; j < 5; j ++) {
                float wSpec = widthSpec[j];

                for (int k = 0; k < 5; k ++) {
                    float framePadding = framePaddings[k];

                    for (int m = 0; m < 4; m ++) {
                        float frameStrokeWidth = frameStrokeWidths[m];

                        for (int p = 0; p < splitters.length; p ++) {
                            LayoutStrategy splitter = splitters[p];

                            for (int x = 0; x < separators.length; x ++) {
                                int separator = separators[x];

                                configs.add(new FramedConfigure(typeface, wSpec, framePadding,
                                        frameStrokeWidth, splitter, separator));
                            }
                        }
                    }
                }
            }
        }
        // Start from a uniformly random style.
        index = new Random().nextInt(configs.size());

        spacing = carbon.DisplayUtils.dpToPx(context, 8);
        separatorSize = carbon.DisplayUtils.dpToPx(context, 2);

        textBounds = new Rect();

        offsetX = 0;
        offsetY = 0;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public final void logConfigure() {
        String.format("dump current configure, index: %d", index);
        FramedConfigure configure = configs.get(index);
        configure.toString();
    }

    @Override
    public final void measureText() {
        if (text != null) {
            logConfigure();

            FramedConfigure configure = configs.get(index);

            // Non-empty text is upper-cased; the prompt shown for empty text keeps its mixed case.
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

            // The shrink ratio applies to the outer width, while the frame insets stay fixed, so
            // the text area shrinks by more. For example, 800 x 0.75 = 600, and with stroke 8 and
            // padding 20 the text gets 600 - 56 = 544.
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
     * Returns {outer width, height}. The width is the spec itself, but lines are fitted to the
     * inner width; for example, widthSpec 800 with stroke 8 and padding 20 leaves 800 - 16 - 40 =
     * 744 for text.
     */
    private float[] measureLines(FramedConfigure configure, float widthSpec) {
        float[] sizes = new float[2];
        sizes[0] = widthSpec;
        if (hasFrame(configure)) {
            widthSpec = widthSpec - configure.frameStrokeWidth * 2 - configure.framePadding * 2;
        }

        int n = lines.length;
        float sumHeight = 0;
        if (hasFrame(configure)) {
            sumHeight += configure.frameStrokeWidth + configure.framePadding;
        }
        Rect bounds = new Rect();
        for (int i = 0; i < n; i ++) {
            // The bar and its trailing spacing are counted before line i, matching the order draw
            // uses.
            if (configure.separatorIndex == i) {
                sumHeight = sumHeight + separatorSize + spacing;
            }
            String line = lines[i];

            Paint paint = configure.typefaces.getPaint(i);
            // Each line keeps its own fitted size; unlike the other effects, there is no shared
            // size here.
            AdHelper.fitTextSize(paint, line, 0, Float.MAX_VALUE, widthSpec);
            configure.typefaces.getPaint(i).getTextBounds(line, 0, line.length(), bounds);

            sumHeight += bounds.height();
            if (i != n - 1) {
                sumHeight += spacing;
            }
        }
        if (hasFrame(configure)) {
            sumHeight = sumHeight + configure.frameStrokeWidth + configure.framePadding;
        }
        sizes[1] = sumHeight;

        return sizes;
    }

    /**
     * A frame exists only when both stroke and padding are non-zero. That holds for 12 of the 20
     * padding and stroke pairs; the rest lay the text across the full width with no insets.
     */
    private static boolean hasFrame(FramedConfigure configure) {
        return configure.frameStrokeWidth != 0 && configure.framePadding != 0;
    }

    @Override
    public final void draw(Canvas canvas) {
        if (lines == null || lines.length == 0 || textWidth == 0 || textHeight == 0) {
            return;
        }

        FramedConfigure configure = configs.get(index);

        float left = (width - textWidth * scale) / 2 + offsetX;
        float top = (height - textHeight) / 2 + offsetY;
        float right = left + textWidth * scale;
        float bottom = top + textHeight;

        float y = top;
        float x1 = left;
        float x2 = right;
        // Inside a frame, the text area starts after stroke plus padding on the left, top and
        // right.
        if (hasFrame(configure)) {
            x1 = configure.frameStrokeWidth + left + configure.framePadding;
            y = configure.frameStrokeWidth + top + configure.framePadding;
            x2 = right - configure.frameStrokeWidth - configure.framePadding;
        }
        if (hasFrame(configure)) {
            paint.setColor(color);
            paint.setStrokeWidth(configure.frameStrokeWidth);
            // The frame outline follows the outer block edges.
            canvas.drawRect(left, top, right, bottom, paint);
        }
        for (int i = 0; i < lines.length; i ++) {
            String line = lines[i];
            Paint paint = configure.typefaces.getPaint(i);
            paint.setColor((color));
            // The bar spans the text-area width, uses the line's paint, and pushes the line down
            // by its thickness plus spacing.
            if (configure.separatorIndex == i) {
                canvas.drawRect(x1, y, x2, y + separatorSize, paint);
                y = separatorSize + y + spacing;
            }
            // Sizes are refitted to the inner width. With scale 1 this is the same width
            // measureLines used, so the drawn heights match the measured ones.
            AdHelper.fitTextSize(paint, line, 0, Float.MAX_VALUE, x2 - x1);
            paint.getTextBounds(line, 0, line.length(), textBounds);

            int lowerLeftX = textBounds.left;
            // Bounds are relative to the baseline, so y - top is the baseline that puts the glyph
            // tops at y.
            int lowerLeftY = textBounds.top;

            textBounds.offset((int)x1 - lowerLeftX, (int)y - lowerLeftY);
            // Characters are positioned one by one across the inner width, starting at x1 on that
            // baseline, and drawn in a single drawPosText call.
            float[] positions = AdHelper.getCharPositions(paint, line, (int) (x2 - x1), x1, y - lowerLeftY);
            canvas.drawPosText(line, positions, paint);
            y = textBounds.height() + y + spacing;
        }
    }

    /**
     * Only switches the style; measureText must run before draw reflects it.
     */
    @Override
    public final void randomize() {
        index = new Random().nextInt(configs.size());
    }

    /**
     * Recomputes the height at the current drawn width, which refits every line's paint; textWidth
     * is left as it is.
     */
    @Override
    public final void setTextSize(float size) {
        super.setTextSize(size);

        FramedConfigure configure = configs.get(index);
        textHeight = measureLines(configure, textWidth * scale)[1];
    }
}
