/*
 * A frame layout that lets a BaseLayer draw onto its canvas and switches between a software layer
 * and the layer type it had when built. The current type is cached, so repeated calls skip
 * setLayerType.
 */
package nono.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import nono.camera.editor.BaseLayer;

public final class LayerFrameLayout extends FrameLayout {

    private BaseLayer canvasDrawer;
    private int currentLayerType;
    private int originalLayerType;

    public LayerFrameLayout(Context context) {
        super(context);
        originalLayerType = getLayerType();
        currentLayerType = originalLayerType;
    }

    public final void setCanvasDrawer(BaseLayer baseLayer) {
        canvasDrawer = baseLayer;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvasDrawer != null) {
            // Runs after super.onDraw and before the children are dispatched, so the layer paints
            // over the background but under the child views.
            canvasDrawer.draw(canvas);
        }
    }

    public final void restoreLayerType() {
        if (currentLayerType != originalLayerType) {
            currentLayerType = originalLayerType;
            setLayerType(currentLayerType, null);
        }
    }

    public final void useSoftwareLayer() {
        if (currentLayerType != View.LAYER_TYPE_SOFTWARE) {
            currentLayerType = View.LAYER_TYPE_SOFTWARE;
            setLayerType(currentLayerType, null);
        }
    }
}
