package nono.camera.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import carbon.BitmapScaleUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import nono.camera.R;
import nono.camera.activity.crop.CropMenuPanel;
import nono.camera.activity.crop.CropPresenter;
import nono.camera.loader.SaveBitmapCallback;
import nono.camera.loader.SaveBitmapTask;
import nono.camera.view.CropImageView;

/**
 * Crop screen. It saves through SaveBitmapTask and is told the outcome through the
 * SaveBitmapCallback methods below.
 */
public class EditCropActivity extends BaseActivity implements SaveBitmapCallback
{
    private CropPresenter cropPresenter;
    private CropMenuPanel cropModel;

    private MaterialDialog  progressDialog;
    private SaveBitmapTask  saveTask;

    @Override
    protected final int getContentView() {
        return R.layout.activity_edit_crop;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BitmapScaleUtils.trackEvent(this, "edit_crop_enter", "enter", null);

        this.cropPresenter = new CropPresenter(this);
        this.cropModel = new CropMenuPanel(this);

        this.progressDialog = null;
        this.saveTask = null;

        if (this.getSupportActionBar() != null) this.getSupportActionBar().hide();

        // Sets the wrapper's top margin to 0. The cast requires a FrameLayout parent.
        final LinearLayout adWrapperLayout = (LinearLayout) this.findViewById(R.id.edit_crop_root);
        if (adWrapperLayout != null) {
            final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) adWrapperLayout.getLayoutParams();
            if (lp != null) {
                lp.topMargin = 0;
                adWrapperLayout.setLayoutParams(lp);
            }
        }

        this.cropPresenter.loadInput();
        this.cropModel.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        this.cropPresenter.reset();
        this.cropPresenter = null;
        this.cropModel = null;

        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        this.progressDialog = null;

        // A save task for which BitmapScaleUtils.isRunning holds is cancelled with interruption allowed. The field is
        // cleared either way.
        if (BitmapScaleUtils.isRunning(this.saveTask)) {
            this.saveTask.cancel(true);
        }
        this.saveTask = null;

        final LinearLayout adWrapperLayout = (LinearLayout) this.findViewById(R.id.edit_crop_root);
        if (adWrapperLayout != null) {
            adWrapperLayout.removeAllViews();
        }
    }


    @Override
    protected final void onAdsRemoved() {
        // do nothing
    }

    public final boolean isReady() {
        return this.cropPresenter != null && this.cropPresenter.isLoading();
    }

    /**
     * Reads the panel's mode value, with 0 when the panel is gone. getAspectRatio falls back to
     * RATIO_1_1.
     */
    public final int getRotationDegrees() {
        return this.cropModel != null ? this.cropModel.getMode() : 0;
    }

    public final CropImageView.AspectRatio getAspectRatio() {
        return this.cropModel != null ? this.cropModel.getRatio() : CropImageView.AspectRatio.RATIO_1_1;
    }

    public final void onModeChanged() {
        if (this.cropPresenter != null) {
            this.cropPresenter.refreshCropView();
        }
    }

    public final void onRatioChanged() {
        if (this.cropPresenter != null) {
            this.cropPresenter.applyRatio();
        }
    }

    public final void rotateLeft() {
        if (this.cropPresenter != null) {
            this.cropPresenter.rotateFreeViewLeft();
        }
    }

    public final void rotateRight() {
        if (this.cropPresenter != null) {
            this.cropPresenter.rotateFreeViewRight();
        }
    }

    public final void flipHorizontal() {
        if (this.cropPresenter != null) {
            this.cropPresenter.flipFreeViewHorizontal();
        }
    }

    public final void flipVertical() {
        if (this.cropPresenter != null) {
            this.cropPresenter.flipFreeViewVertical();
        }
    }

    /**
     * Starts a save only when a presenter, an output URI and a result bitmap all exist. It is also
     * skipped when BitmapScaleUtils.isRunning holds for the current task or BitmapScaleUtils.isInvalidSize for the bitmap's width/height pair.
     */
    public final void saveCroppedBitmap() {
        if (this.cropPresenter != null && !BitmapScaleUtils.isRunning(this.saveTask)) {
            final Uri outputUri = this.cropPresenter.getOutputUri();
            if (outputUri != null) {
                final Bitmap outputBitmap = this.cropPresenter.getResultBitmap();
                if (outputBitmap != null && !BitmapScaleUtils.isInvalidSize(new int[]{outputBitmap.getWidth(), outputBitmap.getHeight()})) {
                    new StringBuilder("workspace result bitmap, width: ").append(outputBitmap.getWidth()).append(", height: ")
                            .append(outputBitmap.getHeight());

                    this.saveTask = new SaveBitmapTask(this, this, outputUri, false);
                    // THREAD_POOL_EXECUTOR runs the task on AsyncTask's parallel pool instead of
                    // its default serial executor.
                    this.saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Bitmap[]{outputBitmap});
                }
            }
        }
    }


    /**
     * Called when the save begins. A failure to build the dialog is only logged, so the save
     * continues without it.
     */
    @Override
    public final void onSaveStart() {
        try {
            this.progressDialog = new MaterialDialog.Builder(this).content(R.string.dialog_saving).progress(true, 0).progressIndeterminateStyle(false).show();
            this.progressDialog.setCancelable(false);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void onProgress(final int percent) {
    }

    /**
     * Always finishes. RESULT_OK with the URI is set only for a non-null URI.
     */
    @Override
    public final void onSaved(Uri outputUri) {
        new StringBuilder("onSaveResultBitmapEnd, uri: ").append(outputUri);

        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            try {
                this.progressDialog.dismiss();
                this.progressDialog = null;
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Cleared again because a dismiss that throws skips the reset inside the try block.
        this.progressDialog = null;

        if (outputUri != null) {
            final Intent intent = new Intent();
            intent.setData(outputUri);

            this.setResult(RESULT_OK, intent);
        }

        this.finish();
    }
}
