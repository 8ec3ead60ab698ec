/*
 * Base for the bottom-bar panels of a BasePlugin; each subclass builds its own view and decides
 * how it enters and leaves the given container.
 */
package nono.camera.editor.panel;

import android.view.View;
import android.widget.FrameLayout;

import nono.camera.editor.BasePlugin;

/**
 * A panel of a BasePlugin's bottom bar: show inflates its view into the container, hide takes it
 * out again.
 */
public abstract class ListPanel {

    protected BasePlugin host;
    protected View view;

    protected ListPanel(BasePlugin host) {
        this.host = host;
    }

    public abstract void show(FrameLayout container);

    public abstract void hide(FrameLayout container);
}
