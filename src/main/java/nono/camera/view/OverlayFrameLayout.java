/*
 * A frame layout holding an OverlayListener set through setListener; the constructor starts the
 * lock and hidden flags as false and the two image views and the listener as null.
 */
package nono.camera.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

public final class OverlayFrameLayout extends FrameLayout {

    /**
     * Declares no methods, so any object that implements it can be passed to setListener.
     */
    public static interface OverlayListener {
    }

    private boolean locked;

    private boolean hidden;
    private ImageView imageView;
    private ImageView secondImageView;

    private OverlayListener listener;

    public OverlayFrameLayout(Context context) {
        super(context);
        hidden = false;
        locked = false;
        listener = null;
        imageView = null;
        secondImageView = null;
    }

    public final void setListener(OverlayListener overlayListener) {
        listener = overlayListener;
    }
}
