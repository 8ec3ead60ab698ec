/*
 * A Scroller that multiplies each scroll duration passed to startScroll by durationScale. The
 * scale starts at 1, so it acts like a plain Scroller until setDurationScale is called.
 */
package nono.camera.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 按比例缩放滚动时长的Scroller
 */
public final class ScaledScroller extends Scroller {

    private double durationScale;

    public ScaledScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);

        durationScale = 1;
    }

    public final void setDurationScale(double scale) {
        durationScale = scale;
    }

    @Override
    public final void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Ignore received duration, use scaled version
        super.startScroll(startX, startY, dx, dy, (int)(duration * durationScale));
    }
}
