/*
 * Owns the image side of the crop screen. loadInput must run first: it reads the input and output
 * URIs from the launching intent, adds a workspace container under edit_crop_root, builds both
 * views and starts an asynchronous LoadBitmapTask whose result arrives in onBitmapLoaded. The
 * bitmap field is the working image shared by both modes. refreshCropView swaps views when the
 * mode changes, and on leaving rotate mode with edits it replaces that bitmap with the rotated or
 * flipped result. getResultBitmap then reads the final image from the view that matches the
 * current mode.
 */
package nono.camera.activity.crop;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import carbon.BitmapScaleUtils;

import nono.camera.R;
import nono.camera.activity.EditCropActivity;
import nono.camera.loader.BitmapCallback;
import nono.camera.loader.LoadBitmapTask;
import nono.camera.view.CropImageView;
import nono.camera.view.RotatingBitmapView;

/**
 * Loads the input image off the main thread and shows it in either a CropImageView or a
 * RotatingBitmapView inside one container. When activity.getMode() returns 1 the crop
 * view is used, when it returns 2 the free view is used, and any other value shows neither.
 */
public final class CropPresenter
    implements BitmapCallback
{

    private EditCropActivity activity;
    private Uri inputUri;
    private Uri outputUri;
    private LoadBitmapTask loadTask;
    private Bitmap bitmap;
    /**
     * Size of the last loaded bitmap, set even when that size is rejected.
     */
    private int width;
    private int height;
    private CropImageView cropView;
    private RotatingBitmapView freeView;

    public CropPresenter(EditCropActivity activity)
    {
        super();
        this.activity = activity;
        inputUri = null;
        outputUri = null;
        loadTask = null;
        bitmap = null;
        width = 0;
        height = 0;
        cropView = null;
        freeView = null;
    }

    public final void loadInput()
    {
        Intent intent = activity.getIntent();
        if(intent != null)
        {
            inputUri = intent.getData();
            Bundle bundle = intent.getExtras();
            // The output URI comes from the EXTRA_TEXT extra as a string. Without that extra,
            // outputUri stays null.
            if(bundle != null && bundle.containsKey("android.intent.extra.TEXT"))
                outputUri = Uri.parse(intent.getStringExtra("android.intent.extra.TEXT"));
        }
        LinearLayout root = (LinearLayout)activity.findViewById(R.id.edit_crop_root);
        if(root != null)
        {
            View workspace = LayoutInflater.from(activity).inflate(R.layout.edit_crop_workspace, root, false);
            // Height 0 with weight 1 lets the workspace take the vertical space that the root's
            // other children leave free.
            LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            layoutparams.weight = 1.0F;
            root.addView(workspace, layoutparams);
            Resources resources = activity.getResources();
            // Both views are built here but not added to the workspace. The first one is added
            // only when a bitmap is shown.
            cropView = new CropImageView(activity);
            cropView.setBackgroundColor(resources.getColor(R.color.crop_background));
            cropView.setAspectRatio(CropImageView.AspectRatio.RATIO_FIT_IMAGE);
            cropView.setFrameColor(resources.getColor(R.color.crop_frame));
            cropView.setFrameStrokeWidth(1);
            cropView.setGuideColor(resources.getColor(R.color.crop_guide));
            cropView.setGuideShowMode(CropImageView.ShowMode.SHOW_ON_TOUCH);
            cropView.setGuideStrokeWidth(1);
            cropView.setOverlayColor(resources.getColor(R.color.crop_overlay));
            cropView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
            cropView.setHandleSize(8);
            cropView.setInitialFrameScale(1.0F);
            cropView.setMinFrameSize(50);
            cropView.setHandleColor(resources.getColor(R.color.crop_handle));
            cropView.setTouchPadding(8);
            freeView = new RotatingBitmapView(activity);
            // Clears the will-not-draw flag so Android calls this view's onDraw.
            freeView.setWillNotDraw(false);
        }
        if(inputUri != null)
        {
            // Cancels any earlier load first, so at most one task at a time is tracked in
            // loadTask. With no input URI, no task starts and isLoading stays false.
            cancelLoad();
            loadTask = new LoadBitmapTask(activity, this);
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Uri[] {
                inputUri
            });
        }
    }

    /**
     * Takes both views out of the container, recycles the loaded bitmap and drops the views; until
     * loadInput runs again, the show, rotate and flip methods do nothing. width and height are not
     * cleared.
     */
    public final void reset()
    {
        inputUri = null;
        outputUri = null;
        FrameLayout workspace = (FrameLayout)activity.findViewById(R.id.edit_crop_workspace);
        if(workspace != null)
            workspace.removeAllViews();
        if(bitmap != null && !bitmap.isRecycled())
            bitmap.recycle();
        bitmap = null;
        cancelLoad();
        cropView = null;
        freeView = null;
    }

    @Override
    public final void onBitmapLoaded(Bitmap loaded)
    {
        // A null bitmap is ignored. A non-null one is stored and shown only when
        // BitmapScaleUtils.isInvalidSize returns false for its width and height.
        if(loaded != null)
        {
            width = loaded.getWidth();
            height = loaded.getHeight();
            if(!BitmapScaleUtils.isInvalidSize(new int[] {
    width, height
}))
            {
                bitmap = loaded;
                // With mode 0 the bitmap is kept but not shown; a later refreshCropView call can
                // show it.
                if(1 == activity.getMode())
                {
                    showInCropView(bitmap);
                } else if(2 == activity.getMode())
                {
                    showInFreeView(bitmap);
                }
            }
        }
    }

    public final Uri getOutputUri()
    {
        return outputUri;
    }

    public final boolean isLoading()
    {
        // Returns false once cancelLoad has cleared loadTask, or when no load was ever started.
        return BitmapScaleUtils.isRunning(loadTask);
    }

    public final void refreshCropView()
    {
        if(1 == activity.getMode())
        {
            // Leaving rotate mode with edits bakes them in. The free view's result replaces the
            // working bitmap and the old one is recycled, so the crop view, and any later rotate
            // session, start from the rotated or flipped image.
            if(freeView != null && freeView.isModified())
            {
                Bitmap result = freeView.getResultBitmap();
                if(bitmap != null && !bitmap.isRecycled())
                    bitmap.recycle();
                bitmap = result;
            }
            showInCropView(bitmap);
        } else if(2 == activity.getMode())
        {
            showInFreeView(bitmap);
        }
    }

    /**
     * Takes effect only in crop mode. Otherwise the ratio is picked up the next time
     * showInCropView runs.
     */
    public final void applyRatio()
    {
        if(cropView != null && 1 == activity.getMode())
            cropView.setAspectRatio(activity.getAspectRatio());
    }

    public final void rotateFreeViewLeft()
    {
        if(freeView != null && 2 == activity.getMode())
            freeView.rotateLeft();
    }

    public final void rotateFreeViewRight()
    {
        if(freeView != null && 2 == activity.getMode())
            freeView.rotateRight();
    }

    public final void flipFreeViewHorizontal()
    {
        if(freeView != null && 2 == activity.getMode())
            freeView.flipHorizontal();
    }

    public final void flipFreeViewVertical()
    {
        if(freeView != null && 2 == activity.getMode())
            freeView.flipVertical();
    }

    /**
     * Returns null when the matching view is missing, as after reset, or when the mode is neither
     * 1 nor 2.
     */
    public final Bitmap getResultBitmap()
    {
        Bitmap result;
        if(1 == activity.getMode())
        {
            if(cropView != null)
                result = cropView.getCroppedBitmap();
            else
                result = null;
        } else if(2 == activity.getMode())
        {
            if(freeView != null)
                result = freeView.getResultBitmap();
            else
                result = null;
        } else
        {
            result = null;
        }
        return result;
    }

    private void cancelLoad()
    {
        // cancel(true) is called only when BitmapScaleUtils.isRunning(loadTask) is true; loadTask
        // is cleared either way.
        if(BitmapScaleUtils.isRunning(loadTask))
            loadTask.cancel(true);
        loadTask = null;
    }

    /**
     * Swaps views only when the workspace is empty or holds just the free view. If the crop view
     * is already shown, it only gets the current ratio and the new image.
     */
    private void showInCropView(Bitmap image)
    {
        if(cropView != null && image != null)
        {
            FrameLayout workspace = (FrameLayout)activity.findViewById(R.id.edit_crop_workspace);
            if(workspace != null)
            {
                if(workspace.getChildCount() == 0)
                {
                    workspace.addView(cropView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } else if(workspace.getChildCount() == 1 && (workspace.getChildAt(0) instanceof RotatingBitmapView))
                {
                    // The outgoing free view is given a null bitmap before it is detached.
                    if(freeView != null)
                        freeView.setBitmap(null);
                    workspace.removeAllViews();
                    workspace.addView(cropView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                // The activity's current ratio is applied before the image each time the crop view
                // is shown.
                cropView.setAspectRatio(activity.getAspectRatio());
                cropView.setImageBitmap(image);
            }
        }
    }

    /**
     * Mirrors showInCropView. It swaps in the free view when the workspace is empty or holds just
     * the crop view, passing null to the outgoing crop view's image first.
     */
    private void showInFreeView(Bitmap image)
    {
        if(freeView != null && image != null)
        {
            FrameLayout workspace = (FrameLayout)activity.findViewById(R.id.edit_crop_workspace);
            if(workspace != null)
            {
                if(workspace.getChildCount() == 0)
                {
                    workspace.addView(freeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } else if(workspace.getChildCount() == 1 && (workspace.getChildAt(0) instanceof CropImageView))
                {
                    if(cropView != null)
                        cropView.setImageBitmap(null);
                    workspace.removeAllViews();
                    workspace.addView(freeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                freeView.setBitmap(image);
            }
        }
    }
}
