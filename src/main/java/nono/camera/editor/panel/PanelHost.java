/*
 * Abstract base for panels tied to a BaseLayer instead of the activity. It keeps the layer and a
 * view that starts as null, and subclasses provide show, hide and apply.
 */
package nono.camera.editor.panel;

import android.view.View;
import android.widget.FrameLayout;

import nono.camera.editor.BaseLayer;

public abstract class PanelHost {

    protected BaseLayer host;
    protected View view;

    public PanelHost(final BaseLayer host) {
        this.host = host;
        this.view = null;
    }

    public abstract void show(FrameLayout container);

    public abstract void hide(FrameLayout container);

    public abstract void apply();
}
