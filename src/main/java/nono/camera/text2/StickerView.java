/*
 * Holds the shared state of a text effect: the text, its split lines, measured size, scale, offset
 * from the box centre, box size and one colour. Subclasses fill lines, call splitLines, then set
 * textWidth and textHeight in measureText; the getters combine these, the centre being the middle
 * of the box plus the offset. The alpha setters all rewrite that one colour through the
 * setTextColor, setHintColor and setBorderColor hooks, which subclasses may override.
 */
package nono.camera.text2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

/**
 * A text effect drawn by a typography sticker. It is not a View: it draws its text centred in a
 * box of width x height (the container, given through setContainerWidth and setContainerHeight),
 * moved by offsetX/offsetY.
 * Subclasses split and fit the text in measureText and draw it in draw.
 */
public abstract class StickerView {

    protected Context context;
    protected String text;
    protected String[] lines;
    /** Size of the measured text block; draw uses textWidth * scale as its width. */
    protected float textWidth;
    protected float textHeight;
    /**
     * A factor on the measured width; getWidth applies it but getHeight does not.
     */
    protected float scale = 1.0f;
    /** Largest block that fits the box, set by splitLines. */
    protected float maxWidth;
    protected float maxHeight;
    /**
     * Offsets from the middle of the box, summed by translate and zeroed by initialize.
     */
    protected float offsetX;
    protected float offsetY;
    /** The box the text is centred in. */
    protected float width;
    protected float height;
    protected int color = Color.WHITE;

    protected StickerView(Context context) {
        this.context = context;
    }

    public abstract void logConfigure();

    public abstract void measureText();

    public abstract void draw(Canvas canvas);

    public abstract void randomize();

    /**
     * Runs after the lines are split and before they are measured: trims them and takes the
     * largest block size from the box, 90 % of it on each axis.
     */
    protected void splitLines() {
        for (int i = 0; i < lines.length; i++) {
            lines[i] = lines[i].trim();
        }
        // With a 1000 by 600 box the block may be 900 by 540.
        maxWidth = width * 0.9f;
        maxHeight = height * 0.9f;
    }

    /**
     * Stores the scale; the effects override it to measure the height again at the new scale.
     */
    public void setTextSize(float size) {
        this.scale = size;
    }

    public void setTextColor(int color) {
        this.color = color;
    }

    public void setHintColor(int color) {
        this.color = color;
    }

    public void setBorderColor(int color) {
        this.color = color;
    }

    public float getWidth() {
        // Unlike getHeight, the width already includes the scale.
        return textWidth * scale;
    }

    public float getHeight() {
        return textHeight;
    }

    public float getCenterX() {
        // With a 1000-wide box and offsetX 30 the centre is at 530.
        return width / 2 + offsetX;
    }

    public float getCenterY() {
        return height / 2 + offsetY;
    }

    public String getContent() {
        return text;
    }

    public void setContent(String content) {
        this.text = content;
    }

    public int getColor() {
        return color;
    }

    public void translate(float dx, float dy) {
        offsetX += dx;
        offsetY += dy;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        // Goes through setTextSize, so an effect's override of it also runs for setScale.
        setTextSize(scale);
    }

    /**
     * Picks another random style; update lays the text out in it.
     */
    public void reset() {
        // Only picks the style; the lines keep the old layout until update runs measureText.
        randomize();
    }

    public void update() {
        measureText();
    }

    /**
     * Puts the text back in the middle of the box at its measured size.
     */
    public void initialize() {
        offsetX = 0;
        offsetY = 0;
        // Resets only offset and scale; text, lines and measured size stay.
        scale = 1.0f;
    }

    /** The container width. */
    public void setContainerWidth(float width) {
        this.width = width;
    }

    /** The container height. */
    public void setContainerHeight(float height) {
        this.height = height;
    }

    public float getContainerWidth() {
        return width;
    }

    public float getContainerHeight() {
        return height;
    }

    public int getAlpha() {
        return Color.alpha(color);
    }

    public void setAlpha(int alpha) {
        // Replaces the alpha byte of the current colour and keeps its RGB.
        setTextColor(withAlpha(alpha));
    }

    /**
     * The effects draw text, frame and decorations in the one colour, so each alpha is that
     * colour's alpha, set through the hook of its part.
     */
    public void setBackgroundAlpha(int alpha) {
        setHintColor(withAlpha(alpha));
    }

    public void setStrokeAlpha(int alpha) {
        setBorderColor(withAlpha(alpha));
    }

    private int withAlpha(int alpha) {
        // alpha belongs in 0..255; with white and 128 the result is 0x80FFFFFF, and bits above the
        // eighth shift out of the int.
        return (alpha << 24) | (color & 0x00FFFFFF);
    }
}
