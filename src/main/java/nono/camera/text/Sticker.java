/*
 * Defines the common surface the layer uses for every sticker: drawing, saving, size and centre,
 * moves, touch and hit tests. The handle bitmaps and frame paint are static and built once by
 * loadResources; initResources copies references into each instance, so every sticker shares the
 * same Paint and bitmaps. loadResources must have run, through StickerLayer.initialize or
 * initResources, before handles is indexed.
 */
package nono.camera.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;

/**
 * Something drawn on the sticker layer. The touch and hit-test methods take two coordinate pairs:
 * the origin of the layer's view in the touched view, then the touched point, so the point on the
 * layer is their difference. containsPoint tests the sticker's handle, containsBounds the sticker
 * itself. translate moves by (dx, dy); contentWidth and contentHeight give the content size.
 */
public abstract class Sticker {

    /** Handles at the corners of a selected sticker, in the order of its corners. */
    public static final int HANDLE_DELETE = 0; // top left
    public static final int HANDLE_EDIT = 1; // top right
    public static final int HANDLE_FLIP = 2; // bottom left
    public static final int HANDLE_ROTATE = 3; // bottom right, rotates and scales

    /**
     * One ARGB fill per handle, indexed like the HANDLE_ constants; its length sets how many
     * handle bitmaps are made.
     */
    private static final int[] HANDLE_COLORS = {0xFFE53935, 0xFFFB8C00, 0xFF1E88E5, 0xFF43A047};

    /**
     * Shared by all stickers and indexed by HANDLE_ constant; null until loadResources runs.
     */
    static Bitmap[] handles;
    private static Paint framePaint;

    /** Paint of the selection frame. */
    protected Paint paint;
    /** The rotate/scale handle. */
    protected Bitmap handleBitmap;
    protected float handleWidth;
    protected float handleHeight;

    public abstract void draw(Canvas canvas, boolean selected);

    public abstract void saveInstanceState(Bundle bundle, int id);

    public abstract float getWidth();

    public abstract float getHeight();

    /** The centre of the sticker on the layer. */
    public abstract float getX();

    public abstract float getY();

    public abstract void translate(float contentWidth, float contentHeight, float dx, float dy);

    /** Rotates by the given degrees around the centre. */
    public abstract void setRotation(float degrees);

    /** Multiplies the current scale. */
    public abstract void scale(float factor);

    public abstract boolean onTouchDown(float originX, float originY, float x, float y);

    public abstract boolean onTouchMove(float originX, float originY, float x, float y);

    public abstract void onTouchUp();

    public abstract boolean containsPoint(float originX, float originY, float x, float y);

    public abstract boolean containsBounds(float originX, float originY, float x, float y);

    public abstract boolean onLongPress(float originX, float originY, float x, float y);

    /**
     * Takes the shared handles and frame paint, making them on first use.
     */
    protected void initResources(Context context) {
        loadResources(context);
        // This is the shared static Paint, so changing it through one sticker changes the frame of
        // all.
        paint = framePaint;
        handleBitmap = handles[HANDLE_ROTATE];
        // All handle bitmaps have the same size, so the rotate handle's size serves as the hit box
        // for every corner.
        handleWidth = handleBitmap.getWidth();
        handleHeight = handleBitmap.getHeight();
    }

    /**
     * Makes the handle bitmaps (a 24dp disc each) and the frame paint once per process.
     */
    static void loadResources(Context context) {
        // Later calls return at once, so the density of the first context fixes the handle size
        // for the process.
        if (handles != null) {
            return;
        }
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2.0 this is 48 px; at 1.5 it is 36.
        int size = Math.round(24 * density);
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        Bitmap[] bitmaps = new Bitmap[HANDLE_COLORS.length];
        for (int i = 0; i < bitmaps.length; i++) {
            bitmaps[i] = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            fill.setColor(HANDLE_COLORS[i]);
            // A disc filling the square bitmap, its radius half the side.
            new Canvas(bitmaps[i]).drawCircle(size / 2f, size / 2f, size / 2f, fill);
        }
        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setStyle(Paint.Style.STROKE);
        // At least one pixel, so low densities such as 0.75 still draw a visible frame.
        framePaint.setStrokeWidth(Math.max(1, density));
        framePaint.setColor(Color.WHITE);
        // Assigned last, after all bitmaps and the paint exist, since the null check above treats
        // a non-null handles as fully built.
        handles = bitmaps;
    }
}
