/*
 * Shows a bitmap with a crop frame that the user can move by its inside and resize by its corners.
 * The frame is held in bitmap pixels. onDraw maps it to view pixels through screenMatrix, and
 * onTouchEvent maps touches back through the inverse matrix, so findTouchArea, moveFrame and
 * resizeFrame all work in bitmap space. resetFrame rebuilds the frame whenever the bitmap, the
 * ratio or the initial scale changes. touchArea is shared by the touch and draw paths: while it is
 * set, parts in SHOW_ON_TOUCH mode are drawn.
 */
package nono.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 显示图片和裁剪框: the bitmap fitted to the view, a dimmed overlay outside a frame that can be
 * moved and resized by its corners, and rule-of-thirds guides. The frame is kept in bitmap pixels,
 * so getCroppedBitmap needs no layout.
 */
public class CropImageView extends ImageView {

    public enum AspectRatio {
        RATIO_1_1, RATIO_4_3, RATIO_3_4, RATIO_16_9, RATIO_9_16, RATIO_FIT_IMAGE, RATIO_FREE
    }

    public enum ShowMode {
        SHOW_ALWAYS, SHOW_ON_TOUCH
    }

    /**
     * Gesture targets. findTouchArea picks one on ACTION_DOWN, and it is kept until UP or CANCEL,
     * so every MOVE of the gesture either drags or resizes the same corner.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_MOVE = 1;
    private static final int TOUCH_LEFT_TOP = 2;
    private static final int TOUCH_RIGHT_TOP = 3;
    private static final int TOUCH_LEFT_BOTTOM = 4;
    private static final int TOUCH_RIGHT_BOTTOM = 5;

    private Bitmap bitmap;
    /**
     * The crop frame in bitmap pixels; null without a bitmap.
     */
    private RectF frame;

    /**
     * RATIO_FREE makes ratio() return 0, which resizeFrame reads as "width and height change
     * independently".
     */
    private AspectRatio aspectRatio;
    private int frameColor;
    private float frameStrokeWidth;
    private int guideColor;
    private ShowMode guideShowMode;
    private float guideStrokeWidth;
    private int overlayColor;
    private ShowMode handleShowMode;
    private float handleSize;
    private int handleColor;
    /**
     * Multiplies the width of the largest frame that fits in resetFrame, so 1 fills the bitmap
     * along one axis.
     */
    private float initialFrameScale;
    /**
     * Kept in view pixels; each resize converts it to bitmap pixels with the current touch scale.
     */
    private float minFrameSize;
    /**
     * Added to handleSize to widen the hit circle around each corner, in view pixels.
     */
    private float touchPadding;

    private Paint paint;
    /**
     * Written by onTouchEvent and read by onDraw to show guides and handles during a touch.
     */
    private int touchArea;
    /**
     * Previous touch point in bitmap pixels; a move uses the difference from it.
     */
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        super(context);

        setScaleType(ScaleType.FIT_CENTER);

        bitmap = null;
        frame = null;

        aspectRatio = AspectRatio.RATIO_FREE;
        frameColor = 0xFFFFFFFF;
        frameStrokeWidth = dp(1);
        guideColor = 0xAAFFFFFF;
        guideShowMode = ShowMode.SHOW_ALWAYS;
        guideStrokeWidth = dp(1);
        overlayColor = 0xAA000000;
        handleShowMode = ShowMode.SHOW_ALWAYS;
        handleSize = dp(8);
        handleColor = 0xFFFFFFFF;
        initialFrameScale = 1.0f;
        minFrameSize = dp(50);
        touchPadding = 0;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        touchArea = TOUCH_NONE;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // resetFrame uses only the bitmap's size, so the frame can be laid out before the view is
        // measured.
        super.setImageBitmap(bm);
        bitmap = bm;
        resetFrame();
    }

    /**
     * A new ratio lays the frame out again: the largest frame of that ratio, scaled by the initial
     * frame scale, in the middle of the bitmap.
     */
    public void setAspectRatio(AspectRatio ratio) {
        aspectRatio = ratio;
        resetFrame();
    }

    public void setFrameColor(int color) {
        frameColor = color;
        invalidate();
    }

    /**
     * The int setters take dp and store pixels through dp(), then redraw.
     */
    public void setFrameStrokeWidth(int dp) {
        frameStrokeWidth = dp(dp);
        invalidate();
    }

    public void setGuideColor(int color) {
        guideColor = color;
        invalidate();
    }

    public void setGuideShowMode(ShowMode mode) {
        guideShowMode = mode;
        invalidate();
    }

    public void setGuideStrokeWidth(int dp) {
        guideStrokeWidth = dp(dp);
        invalidate();
    }

    public void setOverlayColor(int color) {
        overlayColor = color;
        invalidate();
    }

    public void setHandleShowMode(ShowMode mode) {
        handleShowMode = mode;
        invalidate();
    }

    public void setHandleSize(int dp) {
        handleSize = dp(dp);
        invalidate();
    }

    public void setHandleColor(int color) {
        handleColor = color;
        invalidate();
    }

    /**
     * Lays the frame out again, dropping whatever the user had moved or resized.
     */
    public void setInitialFrameScale(float scale) {
        initialFrameScale = scale;
        resetFrame();
    }

    /**
     * Read only when a resize happens, so there is nothing to redraw.
     */
    public void setMinFrameSize(int dp) {
        minFrameSize = dp(dp);
    }

    public void setTouchPadding(int dp) {
        touchPadding = dp(dp);
    }

    /**
     * 返回裁剪框内的图像, in bitmap pixels, as a new bitmap; null without a bitmap.
     */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null || bitmap.isRecycled() || frame == null) {
            return null;
        }
        // Rounds to whole pixels and clamps to the bitmap; a frame (10.4, 0, 110.6, 50) on a
        // 100×50 bitmap gives left 10, top 0, width min(100, 111) − 10 = 90 and height 50.
        final int left = Math.max(0, Math.round(frame.left));
        final int top = Math.max(0, Math.round(frame.top));
        final int width = Math.min(bitmap.getWidth(), Math.round(frame.right)) - left;
        final int height = Math.min(bitmap.getHeight(), Math.round(frame.bottom)) - top;
        // A frame that rounds to no width or height gives null instead of reaching createBitmap
        // with a zero size.
        if (width <= 0 || height <= 0) {
            return null;
        }
        final Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Drawing at (−left, −top) puts the frame's corner at the origin; the result bitmap's
        // bounds clip the rest.
        new Canvas(result).drawBitmap(bitmap, -left, -top, null);
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (bitmap == null || bitmap.isRecycled() || frame == null) {
            return;
        }

        // Both rectangles are mapped on every draw, so the overlay follows any layout or matrix
        // change.
        final RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rect = new RectF(frame);
        final Matrix matrix = screenMatrix();
        matrix.mapRect(image);
        matrix.mapRect(rect);

        // 框外的遮罩
        paint.setStyle(Paint.Style.FILL);
        // Full-width bands above and below the frame, and side pieces only between its top and
        // bottom, so no area is darkened twice.
        paint.setColor(overlayColor);
        canvas.drawRect(image.left, image.top, image.right, rect.top, paint);
        canvas.drawRect(image.left, rect.bottom, image.right, image.bottom, paint);
        canvas.drawRect(image.left, rect.top, rect.left, rect.bottom, paint);
        canvas.drawRect(rect.right, rect.top, image.right, rect.bottom, paint);

        final boolean touching = touchArea != TOUCH_NONE;
        if (guideShowMode == ShowMode.SHOW_ALWAYS || touching) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(guideColor);
            paint.setStrokeWidth(guideStrokeWidth);
            // i = 1 and 2 give the thirds: a rect from 0 to 300 gets lines at 100 and 200.
            for (int i = 1; i < 3; i++) {
                final float x = rect.left + rect.width() * i / 3;
                final float y = rect.top + rect.height() * i / 3;
                canvas.drawLine(x, rect.top, x, rect.bottom, paint);
                canvas.drawLine(rect.left, y, rect.right, y, paint);
            }
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(frameColor);
        paint.setStrokeWidth(frameStrokeWidth);
        canvas.drawRect(rect, paint);

        if (handleShowMode == ShowMode.SHOW_ALWAYS || touching) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(handleColor);
            // Handles are centred on the corners with radius handleSize in view pixels.
            canvas.drawCircle(rect.left, rect.top, handleSize, paint);
            canvas.drawCircle(rect.right, rect.top, handleSize, paint);
            canvas.drawCircle(rect.left, rect.bottom, handleSize, paint);
            canvas.drawCircle(rect.right, rect.bottom, handleSize, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here lets the gesture go to other views.
        if (bitmap == null || frame == null) {
            return false;
        }

        // 触摸点换算成图片坐标
        final Matrix inverse = new Matrix();
        // The inverse matrix takes view pixels to bitmap pixels. mapRadius(1) gives bitmap pixels
        // per view pixel: a bitmap 2000 wide shown 500 wide gives 4.
        screenMatrix().invert(inverse);
        final float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        final float scale = inverse.mapRadius(1.0f);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The hit radius is kept in view pixels and converted to bitmap pixels, so handles
                // are just as easy to hit at any zoom.
                touchArea = findTouchArea(point[0], point[1], (handleSize + touchPadding) * scale);
                lastX = point[0];
                lastY = point[1];
                invalidate();
                // Claiming DOWN only when the frame was hit is what lets the following MOVE events
                // arrive.
                return touchArea != TOUCH_NONE;
            case MotionEvent.ACTION_MOVE:
                if (touchArea == TOUCH_MOVE) {
                    // A move uses the change since the last event, while a resize uses the
                    // absolute point.
                    moveFrame(point[0] - lastX, point[1] - lastY);
                } else if (touchArea != TOUCH_NONE) {
                    resizeFrame(point[0], point[1], minFrameSize * scale);
                }
                // Updated even when moveFrame clamped the change, so the frame follows the finger
                // again as soon as it comes back.
                lastX = point[0];
                lastY = point[1];
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the target hides the SHOW_ON_TOUCH parts on the next draw.
                touchArea = TOUCH_NONE;
                invalidate();
                return true;
        }
        // Other actions, such as a second pointer, are not consumed.
        return false;
    }

    /**
     * Maps bitmap pixels to view pixels, as the ImageView draws them.
     */
    private Matrix screenMatrix() {
        // A copy, so the padding offset is not added to the matrix the ImageView draws with.
        final Matrix matrix = new Matrix(getImageMatrix());
        // The image matrix does not include padding, but the drawable is drawn inside it.
        matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        return matrix;
    }

    /**
     * Width over height of the frame; 0 when the frame is free.
     */
    private float ratio() {
        switch (aspectRatio) {
            case RATIO_1_1:
                return 1.0f;
            case RATIO_4_3:
                return 4.0f / 3.0f;
            case RATIO_3_4:
                return 3.0f / 4.0f;
            case RATIO_16_9:
                return 16.0f / 9.0f;
            case RATIO_9_16:
                return 9.0f / 16.0f;
            case RATIO_FIT_IMAGE:
                // Requires a bitmap; every caller of ratio() has already checked for one.
                return (float) bitmap.getWidth() / bitmap.getHeight();
            default:
                return 0;
        }
    }

    private void resetFrame() {
        if (bitmap == null) {
            frame = null;
        } else {
            final float bw = bitmap.getWidth();
            final float bh = bitmap.getHeight();
            float ratio = ratio();
            // A free ratio starts with the bitmap's own shape, so at scale 1 the frame covers the
            // whole bitmap.
            if (ratio <= 0) {
                ratio = bw / bh;
            }
            // Bitmap 400×300 at 1:1 gives w = min(400, 300) = 300 and a frame (50, 0, 350, 300);
            // at scale 0.8 it gives 240×240 at (80, 30, 320, 270).
            final float w = Math.min(bw, bh * ratio) * initialFrameScale;
            final float h = w / ratio;
            frame = new RectF((bw - w) / 2, (bh - h) / 2, (bw + w) / 2, (bh + h) / 2);
        }
        invalidate();
    }

    private int findTouchArea(float x, float y, float radius) {
        // Corners are tested before the interior and in this order, so when a small frame makes
        // the circles overlap, the first match wins.
        if (Math.hypot(x - frame.left, y - frame.top) <= radius) {
            return TOUCH_LEFT_TOP;
        }
        if (Math.hypot(x - frame.right, y - frame.top) <= radius) {
            return TOUCH_RIGHT_TOP;
        }
        if (Math.hypot(x - frame.left, y - frame.bottom) <= radius) {
            return TOUCH_LEFT_BOTTOM;
        }
        if (Math.hypot(x - frame.right, y - frame.bottom) <= radius) {
            return TOUCH_RIGHT_BOTTOM;
        }
        return frame.contains(x, y) ? TOUCH_MOVE : TOUCH_NONE;
    }

    /**
     * Moves the frame, kept inside the bitmap.
     */
    private void moveFrame(float dx, float dy) {
        // Clamps dx to [−left, width − right]: with left 5, a dx of −20 becomes −5 and the frame
        // stops at the edge.
        dx = Math.max(-frame.left, Math.min(bitmap.getWidth() - frame.right, dx));
        dy = Math.max(-frame.top, Math.min(bitmap.getHeight() - frame.bottom, dy));
        frame.offset(dx, dy);
    }

    /**
     * Drags the touched corner to (x, y) while the opposite corner stays; the frame keeps its
     * ratio, its minimum size and stays inside the bitmap.
     */
    private void resizeFrame(float x, float y, float minSize) {
        // The touched corner moves and the opposite corner, held in fixedX and fixedY, stays where
        // it is.
        final boolean left = touchArea == TOUCH_LEFT_TOP || touchArea == TOUCH_LEFT_BOTTOM;
        final boolean top = touchArea == TOUCH_LEFT_TOP || touchArea == TOUCH_RIGHT_TOP;
        final float fixedX = left ? frame.right : frame.left;
        final float fixedY = top ? frame.bottom : frame.top;
        // Room between the fixed corner and the bitmap edge on the side being dragged.
        final float maxW = left ? fixedX : bitmap.getWidth() - fixedX;
        final float maxH = top ? fixedY : bitmap.getHeight() - fixedY;
        // Negative when the finger crosses the fixed corner; the clamps below raise it to at least
        // the minimum.
        float w = left ? fixedX - x : x - fixedX;
        float h = top ? fixedY - y : y - fixedY;

        final float ratio = ratio();
        if (ratio > 0) {
            // Takes the larger of the dragged width and the width implied by the dragged height.
            // With ratio 4/3 and the fixed corner at (100, 100), dragging to (220, 160) gives
            // max(120, 80) = 120, so h = 90.
            w = Math.max(w, h * ratio);
            // Makes the shorter side at least minSize for ratios both above and below 1.
            w = Math.max(w, Math.max(minSize, minSize * ratio));
            // Bounds are applied after the minimum, so near an edge the frame stays inside the
            // bitmap even below minSize.
            w = Math.min(w, Math.min(maxW, maxH * ratio));
            h = w / ratio;
        } else {
            // Each axis is clamped on its own, with the upper bound applied last.
            w = Math.min(Math.max(w, minSize), maxW);
            h = Math.min(Math.max(h, minSize), maxH);
        }

        // Rebuilt from the fixed corner, so the opposite corner never moves.
        frame.set(left ? fixedX - w : fixedX, top ? fixedY - h : fixedY,
                left ? fixedX : fixedX + w, top ? fixedY : fixedY + h);
    }

    private float dp(int dp) {
        return dp * getResources().getDisplayMetrics().density;
    }
}
