/*
 * Shows one bitmap through a Matrix that setBitmap builds to fit and center it in the parent.
 * rotateBy and the flips then change that matrix in place. The five source points are the bitmap's
 * four corners and its center. Each onDraw maps them into mappedPoints, and rotateBy and the flips
 * read those mapped values as bounding box and pivot, so they act on the placement from the latest
 * draw. isModified and getResultBitmap let a caller bake the requested orientation into a new
 * bitmap.
 */
package nono.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import carbon.BitmapScaleUtils;

/**
 * 只处理单张图片（位图）的显示/旋转/翻转，不处理对图片的编辑
 */
public final class RotatingBitmapView extends View {

    private Bitmap bitmap;
    private Matrix matrix;
    private Paint paint;
    /**
     * Corners as x,y pairs in the order top-left, top-right, bottom-right, bottom-left, then the
     * center at indexes 8 and 9.
     */
    private float[] sourcePoints;
    private float[] mappedPoints;

    /**
     * Set by each rotation or flip request and cleared by setBitmap, so it tells whether the
     * orientation was touched since the last bitmap was given.
     */
    private boolean modified;

    public RotatingBitmapView(Context context) {
        this(context, null);
    }

    private RotatingBitmapView(Context context, AttributeSet attrs) {
        this(context, null, 0);
    }

    private RotatingBitmapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, 0);

        bitmap = null;
        matrix = null;
        paint = null;
        sourcePoints = null;
        mappedPoints = null;

        modified = false;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A null or recycled bitmap draws nothing, and mappedPoints keeps its last values.
        if (bitmap == null || bitmap.isRecycled() || matrix == null) {
            return;
        }

        canvas.drawBitmap(bitmap, matrix, paint);
        // Mapping after drawing keeps mappedPoints equal to the on-screen corners and center,
        // which later rotations and flips use.
        matrix.mapPoints(mappedPoints, sourcePoints);
    }

    /**
     * 设置图片，默认居中显示，比例要缩放才可以 fit parent
     */
    public final void setBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            matrix = null;
            paint = null;
            sourcePoints = null;
            mappedPoints = null;
        } else {
            final float w = bitmap.getWidth();
            final float h = bitmap.getHeight();

            sourcePoints = new float[] {
                    0, 0,
                    w, 0,
                    w, h,
                    0, h,
                    w / 2, h / 2};
            // The array is still all zeros here, so the postScale below pivots at the origin, and
            // the translate that follows alone centers the image.
            mappedPoints = new float[10];

            matrix = new Matrix();
            final View parent = (View)getParent();
            // Without a parent the matrix stays identity, so the bitmap draws unscaled at the
            // top-left.
            if (parent != null) {
                final float pw = parent.getWidth();
                final float ph = parent.getHeight();
                final float scale = BitmapScaleUtils.fitScale(bitmap, (int)pw, (int)ph);

                // 先缩放，再移动到居中位置
                matrix.postScale(scale, scale, mappedPoints[8], mappedPoints[9]);
                // Example: a 200x100 bitmap in a 400x400 parent with a fit scale of 2 becomes
                // 400x200 and shifts by (0, 100), which centers it vertically.
                matrix.postTranslate((pw - w * scale) / 2, (ph - h * scale) / 2);
            }

            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
        }

        // Stored even when null, in which case onDraw draws nothing because matrix is null too.
        this.bitmap = bitmap;
        
        modified = false;

        postInvalidate();
    }

    /**
     * 向左旋转
     */
    public final void rotateLeft() {
        modified = true;
        
        rotateBy(-90);
    }

    /**
     * 向右旋转
     */
    public final void rotateRight() {
        modified = true;
        
        rotateBy(90);
    }

    /**
     * Rescales so the image still fits the parent once turned a quarter, then turns it about its
     * mapped center. Without a parent only a redraw is requested.
     */
    private void rotateBy(float degree) {
        if (bitmap == null || matrix == null) {
            return;
        }

        final View parent = (View)getParent();
        if (parent != null) {
            // 旋转后宽高互换，按互换后的尺寸重新计算适配容器的缩放
            final float left = Math.min(mappedPoints[0], Math.min(mappedPoints[2], Math.min(mappedPoints[4], mappedPoints[6])));
            final float top = Math.min(mappedPoints[1], Math.min(mappedPoints[3], Math.min(mappedPoints[5], mappedPoints[7])));
            final float right = Math.max(mappedPoints[0], Math.max(mappedPoints[2], Math.max(mappedPoints[4], mappedPoints[6])));
            final float bottom = Math.max(mappedPoints[1], Math.max(mappedPoints[3], Math.max(mappedPoints[5], mappedPoints[7])));

            // Width and height are swapped on purpose, because the current box height becomes the
            // width after a quarter turn. Example: a 400x200 box in a 400x400 parent gives bw 200
            // and bh 400, scaleX 2 and scaleY 1, so scale 1, and the turned 200x400 box fits.
            final float bw = Math.abs(bottom - top);
            final float bh = Math.abs(right - left);
            
            // 获取容器的宽度、高度
            final float tw = parent.getWidth();
            final float th = parent.getHeight();

            // The mapped box already includes the current display scale, so these are factors
            // relative to it, not to the original bitmap size.
            float scaleX = tw / bw;
            float scaleY = th / bh;

            final float scale = Math.min(scaleX, scaleY);
            
            // Scaling and rotating about the same mapped center keeps the image centered where it
            // was on screen.
            matrix.postScale(scale, scale, mappedPoints[8], mappedPoints[9]);
            matrix.postRotate(degree, mappedPoints[8], mappedPoints[9]);
        }

        postInvalidate();
    }

    /**
     * 水平翻转
     */
    public final void flipHorizontal() {
        if (bitmap == null || matrix == null) {
            return;
        }

        modified = true;
        // Mirroring about the mapped center keeps the image in the same place on screen.
        matrix.postScale(-1, 1, mappedPoints[8], mappedPoints[9]);
        postInvalidate();
    }

    /**
     * 垂直翻转
     */
    public final void flipVertical() {
        if (bitmap == null || matrix == null) {
            return;
        }

        modified = true;
        matrix.postScale(1, -1, mappedPoints[8], mappedPoints[9]);
        postInvalidate();
    }

    public final boolean isModified() {
        return modified;
    }

    /**
     * 返回变更后的图像
     */
    public final Bitmap getResultBitmap() {
        if (bitmap == null || matrix == null) {
            return null;
        }

        // 去掉显示用的缩放，按原图尺寸生成结果
        final float[] values = new float[9];
        // The values are copied into a separate matrix, so the display matrix keeps its state.
        matrix.getValues(values);

        final Matrix newMatrix = new Matrix();
        newMatrix.setValues(values);

        final float scale = BitmapScaleUtils.getScale(newMatrix);

        // Dividing by the value from BitmapScaleUtils.getScale undoes a uniform display scale. The
        // rotation and flips stay applied.
        newMatrix.postScale(1.0f / scale, 1.0f / scale);

        // The matrix is applied to the whole source bitmap, and the last argument turns on
        // filtering for the rotated or scaled pixels.
        final Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), newMatrix, true);

        return result;
    }
}
