/*
 * Keeps a sticker as a fixed rectangle in its own coordinates, bounds, plus one Matrix that maps
 * it onto the layer. Moves and rotations post-multiply the matrix, so they act in layer
 * coordinates, while scale pre-multiplies it and so acts in the sticker's own space. Every query,
 * from centre and corners to hit tests, maps the rectangle through the matrix on demand instead of
 * caching layer positions, so bounds and matrix are the only geometric state. PhotoSticker fills
 * bounds after this constructor returns, and the corner and centre maths read it from then on.
 */
package nono.camera.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;

/**
 * A sticker drawn from its own rectangle, bounds, under a matrix: the photo, quote and text image
 * stickers. Moves, rotations and scales go into the matrix. When selected it shows a frame and
 * the handles its corners carry.
 */
public abstract class MatrixSticker extends Sticker {

    /**
     * Maps the sticker's own rectangle onto the layer; saveMatrix stores its nine values and
     * PendingSticker carries them back.
     */
    protected final Matrix matrix = new Matrix();
    protected final RectF bounds = new RectF();
    /** Whether each corner, in the order of the HANDLE_ constants, carries a handle. */
    private final boolean[] corners;

    /**
     * corners is kept as given, one flag per HANDLE_ index, and must hold at most four flags,
     * since mapCorners yields four points and handles has four bitmaps. initResources runs here so
     * handleWidth and handleHeight are set before any hit test.
     */
    protected MatrixSticker(Context context, boolean... corners) {
        this.corners = corners;
        initResources(context);
    }

    /**
     * Copies the values into the owned matrix, so later changes to the argument do not move the
     * sticker.
     */
    public void setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
    }

    /**
     * Returns a copy; changing it leaves the sticker alone until it is passed back through
     * setMatrix.
     */
    public Matrix getMatrix() {
        return new Matrix(matrix);
    }

    @Override
    public float getWidth() {
        return bounds.width();
    }

    @Override
    public float getHeight() {
        return bounds.height();
    }

    /**
     * Each call maps the rectangle's centre through the current matrix; with the identity and
     * bounds 0..200 by 0..100 it gives 100.
     */
    @Override
    public float getX() {
        return mapCenter()[0];
    }

    @Override
    public float getY() {
        return mapCenter()[1];
    }

    /**
     * The content size is ignored; postTranslate shifts after the existing transform, so dx and dy
     * are layer pixels whatever the sticker's rotation or scale.
     */
    @Override
    public void translate(float contentWidth, float contentHeight, float dx, float dy) {
        matrix.postTranslate(dx, dy);
    }

    @Override
    public void setRotation(float degrees) {
        // The pivot is the centre already mapped onto the layer, so the sticker turns in place.
        float[] center = mapCenter();
        matrix.postRotate(degrees, center[0], center[1]);
    }

    /** Scales around the origin of the sticker's own rectangle. */
    @Override
    public void scale(float factor) {
        // Pre-multiplying moves the mapped centre too: with bounds 0..100 and the identity, factor
        // 2 puts the centre at (100, 100), which StickerLayer.scaleSticker then translates back by
        // (-50, -50).
        matrix.preScale(factor, factor);
    }

    @Override
    public boolean onTouchDown(float originX, float originY, float x, float y) {
        return false;
    }

    @Override
    public boolean onTouchMove(float originX, float originY, float x, float y) {
        return false;
    }

    @Override
    public void onTouchUp() {
    }

    /**
     * Only the rotate handle counts as this sticker's point; the other handles are found through
     * handleAt.
     */
    @Override
    public boolean containsPoint(float originX, float originY, float x, float y) {
        return handleAt(x - originX, y - originY) == HANDLE_ROTATE;
    }

    @Override
    public boolean containsBounds(float originX, float originY, float x, float y) {
        Matrix inverse = new Matrix();
        // A singular matrix, such as one scaled to zero, has no inverse, and then no point is
        // inside.
        if (!matrix.invert(inverse)) {
            return false;
        }
        // The layer point is mapped back into the sticker's own space, so a rotated sticker is
        // tested against its rotated outline, not an axis-aligned box.
        float[] point = {x - originX, y - originY};
        inverse.mapPoints(point);
        return bounds.contains(point[0], point[1]);
    }

    @Override
    public boolean onLongPress(float originX, float originY, float x, float y) {
        return false;
    }

    /**
     * The handle whose bitmap covers the point on the layer, or -1.
     */
    public int handleAt(float x, float y) {
        float[] points = mapCorners();
        // Corners are tried in HANDLE_ order and the first hit wins, which decides the result when
        // a small sticker's handle boxes overlap.
        for (int i = 0; i < corners.length; i++) {
            // The hit area is a box the size of a handle bitmap centred on the mapped corner; with
            // a 48 px handle the point must lie within 24 px on each axis.
            if (corners[i] && Math.abs(x - points[2 * i]) <= handleWidth / 2
                    && Math.abs(y - points[2 * i + 1]) <= handleHeight / 2) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The frame through the four mapped corners, and a handle on each corner that has one.
     */
    protected void drawFrame(Canvas canvas) {
        float[] p = mapCorners();
        // corners are top left, top right, bottom left, bottom right
        canvas.drawLine(p[0], p[1], p[2], p[3], paint);
        // The edges run top left, top right, bottom right, bottom left and back, so the index
        // pairs skip around the corner order to avoid drawing the diagonals.
        canvas.drawLine(p[2], p[3], p[6], p[7], paint);
        canvas.drawLine(p[6], p[7], p[4], p[5], paint);
        canvas.drawLine(p[4], p[5], p[0], p[1], paint);
        for (int i = 0; i < corners.length; i++) {
            if (corners[i]) {
                // Offsetting by half the handle size centres each bitmap on its corner, matching
                // the hit box in handleAt.
                canvas.drawBitmap(handles[i], p[2 * i] - handleWidth / 2, p[2 * i + 1] - handleHeight / 2, null);
            }
        }
    }

    /**
     * Writes the nine matrix values under KEY_MATRIX plus the sticker's index;
     * StickerLayer.loadStickers reads them back with setValues.
     */
    protected void saveMatrix(Bundle bundle, int id) {
        float[] values = new float[9];
        matrix.getValues(values);
        bundle.putFloatArray(StickerLayer.KEY_MATRIX + id, values);
    }

    /**
     * Returns eight numbers, x and y of top left, top right, bottom left and bottom right, in
     * HANDLE_ order and in layer coordinates.
     */
    private float[] mapCorners() {
        float[] points = {bounds.left, bounds.top, bounds.right, bounds.top,
                bounds.left, bounds.bottom, bounds.right, bounds.bottom};
        matrix.mapPoints(points);
        return points;
    }

    private float[] mapCenter() {
        float[] point = {bounds.centerX(), bounds.centerY()};
        matrix.mapPoints(point);
        return point;
    }
}
