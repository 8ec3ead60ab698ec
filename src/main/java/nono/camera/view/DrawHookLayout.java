/*
 * A FrameLayout that, after its own drawing, hands the same canvas to an optional plugin so the
 * plugin paints on top. It also restores the layer type it had at construction when another one
 * was set since.
 */
package nono.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.FrameLayout;

import nono.camera.editor.BasePlugin;

public final class DrawHookLayout extends FrameLayout {

    private int defaultLayerType;

    private BasePlugin drawListener;

    public DrawHookLayout(Context context) {
        super(context);

        defaultLayerType = getLayerType();

        drawListener = null;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (drawListener != null) {
            drawListener.draw(canvas);
        }
    }

    public final void setDrawListener(BasePlugin listener) {
        drawListener = listener;
    }

    public final void resetLayerType() {
        // The check skips setLayerType when nothing changed, so no layer change is requested
        // needlessly.
        if (getLayerType() != defaultLayerType) {
            setLayerType(defaultLayerType, null);
        }
    }
}
