package nono.camera.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import nono.camera.event.PanelHost;
import nono.camera.model.EditorSettings;
import nono.camera.view.LayerFrameLayout;
import nono.camera.view.OverlayFrameLayout;

/**
 * Base for editor layers. Each layer is tied to a PanelHost through setPlugin and starts not
 * ready.
 */
public abstract class BaseLayer {
    protected PanelHost plugin;
    protected Context context;
    protected boolean ready;

    protected LayerFrameLayout workspaceView;

    protected OverlayFrameLayout watermarkView;

    public BaseLayer(Context context)
    {
        this.context = context;
        this.ready = false;
    }

    public final Context getContext()
    {
        return this.context;
    }

    // Always marks the layer as ready; the argument is ignored.
    public final void setReady(boolean value)
    {
        this.ready = true;
    }

    /**
     * Replaces any earlier host. A null value is stored as given.
     */
    public final void setPlugin(PanelHost plugin)
    {
        this.plugin = plugin;
    }

    public final PanelHost getPlugin()
    {
        return this.plugin;
    }

    public abstract void start();

    public abstract void stop();

    public abstract void draw(Canvas canvas);

    public abstract void attachView(FrameLayout toolsPane);

    public abstract void detachView(FrameLayout toolsPane);

    public abstract void showView(FrameLayout toolsPane);

    public abstract void hideView(FrameLayout toolsPane);

    public abstract void layoutView(FrameLayout toolsPane);

    public abstract void updateView(FrameLayout toolsPane);

    /**
     * Only the gravity of workspaceView's existing layout params changes. Nothing happens if the
     * view or its params are null.
     */
    public final void setGravity(int gravity)
    {
        if (workspaceView != null) {
            // The cast assumes workspaceView's params are FrameLayout params. Any other type throws a
            // ClassCastException here.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) workspaceView.getLayoutParams();
            if (layoutParams != null)
            {
                layoutParams.gravity = gravity;
                // Setting the params again makes the view lay itself out with the new gravity.
                workspaceView.setLayoutParams(layoutParams);
            }
        }
    }

    public abstract void addPhotoSticker(Uri uri);

    public abstract void addQuoteSticker(Uri uri);

    public abstract void addSticker(EditorSettings settings);

    public abstract void transformSticker(EditorSettings settings, Matrix matrix);

    public abstract void saveState(Bundle state);

    public abstract void restoreState(Bundle state);

    public abstract void handleUri(Uri data);

    public abstract Bitmap captureBitmap();

    public abstract boolean onBackPressed();

    // Visibility of the watermark is only changed while the layer is not ready.
    public final void setWatermarkVisibility(int visibility)
    {
        if (watermarkView != null && !ready)
        {
            watermarkView.setVisibility(visibility);
        }
    }
}
