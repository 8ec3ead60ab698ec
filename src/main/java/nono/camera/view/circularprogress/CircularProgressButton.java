/*
 * A Button that draws a progress ring in place of its normal content while progress is strictly
 * between 0 and 100. The ring is either a spinning arc, redrawn every frame, or a sweep that
 * follows progress.
 */
package nono.camera.view.circularprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button that turns into a circular progress ring while 0 < progress < 100. In indeterminate
 * mode the ring is a turning arc, otherwise its sweep follows the progress. At 0, 100 or -1 (error)
 * it is a plain button again.
 */
public class CircularProgressButton extends Button {

    private boolean indeterminateProgressMode;
    private int progress;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();

    public CircularProgressButton(Context context) {
        this(context, null);
    }

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        // A 4 dp ring stroke.
        ringPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public void setIndeterminateProgressMode(boolean indeterminateProgressMode) {
        // No redraw; the mode is read on the next draw.
        this.indeterminateProgressMode = indeterminateProgressMode;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    private boolean isInProgress() {
        // 0, 100, −1 or any other value outside the range draws the plain button.
        return progress > 0 && progress < 100;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isInProgress()) {
            super.onDraw(canvas);
            return;
        }
        // The text is hidden while the ring shows.
        float size = Math.min(getWidth(), getHeight()) - ringPaint.getStrokeWidth() * 2;
        // The side is the shorter dimension less two strokes, centred: a 100×60 button at density
        // 2 (stroke 8) gets size 44, left 28 and top 8.
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        ringBounds.set(left, top, left + size, top + size);
        // The ring takes the current text colour.
        ringPaint.setColor(getCurrentTextColor());
        if (indeterminateProgressMode) {
            // The start angle makes one full turn each second of uptime.
            float start = (SystemClock.uptimeMillis() % 1000L) * 360f / 1000f;
            canvas.drawArc(ringBounds, start, 270f, false, ringPaint);
            // Keeps redrawing about every 16 ms; it stops once progress leaves the range, because
            // onDraw then returns before this point.
            postInvalidateDelayed(16L);
        } else {
            // Starts at the top (−90°); progress 25 sweeps 90°.
            canvas.drawArc(ringBounds, -90f, progress * 360f / 100f, false, ringPaint);
        }
    }
}
