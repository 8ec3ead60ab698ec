/*
 * Abstract base for the editor panels. It holds the owning activity; subclasses add their view to
 * a container in show and remove it in hide.
 */
package nono.camera.editor.panel;

import android.widget.FrameLayout;

import nono.camera.activity.EditTextActivity;

public abstract class BasePanel {

    protected EditTextActivity activity;

    public BasePanel(final EditTextActivity activity) {
        this.activity = activity;
    }

    public abstract void show(final FrameLayout layout);

    public abstract void hide(final FrameLayout layout);
}
