/*
 * Holds the edited photo's uri, mode, bitmap and placement, and draws it: the matrix places the
 * photo, and the scale resizes the bitmap inside that matrix. Saved state keeps only the uri and
 * the mode, so after a restore the bitmap must be set again before anything is drawn.
 */
package nono.camera.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

/**
 * The photo being edited, drawn under its matrix at its scale. The mode is how it sits in the
 * editor: 0 fitted, 1 to 4 the square variants.
 */
public final class ContentLayer {

    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private View view;
    private Uri uri;
    private int mode;
    private Bitmap bitmap;
    private float scale = 1.0f;

    public final void setView(View view) {
        this.view = view;
    }

    public final void draw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.save();
        canvas.concat(matrix);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.restore();
    }

    public final void saveState(Bundle bundle) {
        if (uri != null) {
            // A null uri is left out of the bundle, and restoreState then reads it back as null.
            bundle.putString("content_uri", uri.toString());
        }
        bundle.putInt("content_mode", mode);
    }

    public final void restoreState(Bundle bundle) {
        String value = bundle.getString("content_uri");
        uri = value == null ? null : Uri.parse(value);
        // A missing mode resets to 0 here, where BackgroundLayer keeps its current values.
        mode = bundle.getInt("content_mode", 0);
    }

    public final Uri getUri() {
        return uri;
    }

    /**
     * Only stores the uri; the bitmap comes when it is loaded.
     */
    public final void setUri(Uri uri) {
        // draw does not use the uri or the mode, so neither setter invalidates.
        this.uri = uri;
    }

    public final int getMode() {
        return mode;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final Bitmap getBitmap() {
        return bitmap;
    }

    public final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public final void setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
        invalidate();
    }

    public final void setScale(float scale) {
        this.scale = scale;
        invalidate();
    }

    /**
     * Only the translation entries change; the scale, rotation and skew stay.
     */
    public final void setTranslation(float x, float y) {
        float[] values = new float[9];
        matrix.getValues(values);
        values[Matrix.MTRANS_X] = x;
        values[Matrix.MTRANS_Y] = y;
        matrix.setValues(values);
        invalidate();
    }

    /** The laid-out width, 0 before a bitmap is set. */
    public final float getContentWidth() {
        // Example: an 800-pixel-wide bitmap at scale 0.5 gives 400; the matrix is not taken into
        // account.
        return bitmap == null ? 0 : bitmap.getWidth() * scale;
    }

    public final float getContentHeight() {
        return bitmap == null ? 0 : bitmap.getHeight() * scale;
    }

    private void invalidate() {
        if (view != null) {
            view.invalidate();
        }
    }
}
