/*
 * Abstract base for editor plugins that holds the shared Context, a ready flag, workspace and
 * watermark views, and a CameraCallback listener for subclasses to use. Subclasses supply the
 * lifecycle, tools-pane view handling, sticker, text and Uri input, state save and restore, and
 * bitmap capture.
 */
package nono.camera.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import nono.camera.event.CameraCallback;
import nono.camera.view.DrawHookLayout;
import nono.camera.view.OverlayFrameLayout;

public abstract class BasePlugin {
    protected Context context;
    /**
     * Starts false in the constructor, and setReady only ever sets it to true, so once set it
     * stays true for the object's life.
     */
    protected boolean ready;
    /**
     * Neither view is assigned in this class, so both stay null unless a subclass sets them.
     */
    protected DrawHookLayout workspaceView;
    protected OverlayFrameLayout watermarkView;
    /**
     * Stays null until setListener is called.
     */
    protected CameraCallback listener;

    public BasePlugin(Context context)
    {
        this.context = context;
        this.ready = false;
    }

    public final Context getContext()
    {
        return this.context;
    }

    // Always marks the plugin as ready; the argument is ignored.
    public final void setReady(boolean value)
    {
        this.ready = true;
    }

    public final void setListener(CameraCallback value)
    {
        this.listener = value;
    }

    public abstract void release();

    public abstract void start();

    public abstract void draw(Canvas canvas);

    public abstract void attachView(FrameLayout toolsPane);

    public abstract void detachView(FrameLayout toolsPane);

    public abstract void showView(FrameLayout toolsPane);

    public abstract void hideView(FrameLayout toolsPane);

    public abstract void layoutView(FrameLayout toolsPane);

    public abstract void updateView(FrameLayout toolsPane);

    public abstract void addPhotoSticker(Uri uri);

    public abstract void saveState(Bundle state);

    public abstract void restoreState(Bundle state);

    public abstract void applyText(String text);

    public abstract void handleUri(Uri data);

    public abstract Bitmap captureBitmap();
}
