/*
 * Draws the backdrop behind the photo and keeps its settings, and every setter calls invalidate so
 * the view redraws. The blurred bitmap is drawn under a matrix and then a scale, as in
 * ContentLayer, and a black wash goes over it. Only the mode, colour and blur type go into saved
 * state.
 */
package nono.camera.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;

/**
 * What shows around the photo in the square modes: mode 0 the blurred photo, darkened by its blur
 * type (16 alpha steps each, 4 gives a quarter), mode 1 a plain colour.
 */
public final class BackgroundLayer {

    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private View view;
    private int mode;
    private int color = Color.WHITE;
    private int blurType;
    private Bitmap blurBitmap;
    private float scale = 1.0f;

    public final void setView(View view) {
        this.view = view;
    }

    public final void draw(Canvas canvas) {
        // Mode 1 fills the whole canvas with the colour; any other mode draws the blurred bitmap.
        if (mode == 1) {
            canvas.drawColor(color);
            return;
        }
        // Until a blurred bitmap is set, the blur mode draws nothing, not even the wash.
        if (blurBitmap == null) {
            return;
        }
        canvas.save();
        canvas.concat(matrix);
        // The scale is applied inside the matrix, in the bitmap's own pixels: a 200-pixel bitmap
        // at scale 2 covers 400 units of the matrix space.
        canvas.scale(scale, scale);
        canvas.drawBitmap(blurBitmap, 0, 0, paint);
        canvas.restore();
        // Blur types of 16 or more clamp to 255, fully black, and negative types clamp to no wash.
        canvas.drawColor(Color.argb(Math.max(0, Math.min(255, blurType * 16)), 0, 0, 0));
    }

    /**
     * The blurred bitmap is not kept; it is made again after the photo loads.
     */
    public final void saveState(Bundle bundle) {
        bundle.putInt("background_mode", mode);
        bundle.putInt("background_color", color);
        bundle.putInt("background_blur_type", blurType);
    }

    public final void restoreState(Bundle bundle) {
        // Missing keys keep the current values.
        mode = bundle.getInt("background_mode", mode);
        color = bundle.getInt("background_color", color);
        blurType = bundle.getInt("background_blur_type", blurType);
    }

    /** Drops the blurred bitmap. */
    public final void clear() {
        blurBitmap = null;
        invalidate();
    }

    public final void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public final void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public final void setBlurType(int blurType) {
        this.blurType = blurType;
        invalidate();
    }

    public final Bitmap getBlurBitmap() {
        return blurBitmap;
    }

    public final void setBitmap(Bitmap bitmap) {
        this.blurBitmap = bitmap;
        invalidate();
    }

    /**
     * The values are copied in, so later changes to the caller's matrix do not move the layer.
     */
    public final void setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
        invalidate();
    }

    /**
     * This returns the layer's own matrix, not a copy; changing it moves the background but does
     * not invalidate the view.
     */
    public final Matrix getMatrix() {
        return matrix;
    }

    public final void setScale(float scale) {
        this.scale = scale;
        invalidate();
    }

    public final void setTranslation(float x, float y) {
        // Only the translation entries are replaced; the scale, rotation and skew in the matrix
        // stay.
        float[] values = new float[9];
        matrix.getValues(values);
        values[Matrix.MTRANS_X] = x;
        values[Matrix.MTRANS_Y] = y;
        matrix.setValues(values);
        invalidate();
    }

    /**
     * Before setView is called, the layer can be changed without any redraw.
     */
    private void invalidate() {
        if (view != null) {
            view.invalidate();
        }
    }
}
