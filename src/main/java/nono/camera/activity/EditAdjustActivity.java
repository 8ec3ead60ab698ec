/*
 * Runs a photo adjustment screen: onCreate builds a PhotoAdjuster and an AdjustMenuController,
 * hides the action bar, zeroes the root layout's top margin, then sets up the view and adds the
 * menu. Contrast, exposure, saturation, sharpness, brightness and hue pass through null-checked
 * forwarders to the adjuster. Saving goes from showProgressDialog to adjuster.save(this), which
 * hands over the activity as the picture-saved listener, and ends in onPictureSaved, which closes
 * the dialog and finishes. A value label shown through showValueLabel is hidden later by a delayed
 * message on an AdjustHandler. onDestroy nulls the shared fields, so later calls become no-ops.
 */
package nono.camera.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import carbon.BitmapScaleUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import java.lang.ref.WeakReference;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import nono.camera.R;
import nono.camera.activity.adjust.AdjustMenuController;
import nono.camera.activity.adjust.PhotoAdjuster;

public class EditAdjustActivity extends BaseActivity implements GPUImageView.OnPictureSavedListener
{
    /**
     * The only message code the handler acts on; the three message methods below send, query and
     * remove this code alone.
     */
    protected static final int               WHAT_HIDE_VALUE_LABEL         = 0x1;


    /**
     * Holds the image and the adjustment values; null after onDestroy, which is why each forwarder
     * checks it first.
     */
    private PhotoAdjuster          adjuster;
    private AdjustMenuController menuController;

    /**
     * Saving dialog, set when a save starts and cleared when the picture is saved or the activity
     * is destroyed.
     */
    private MaterialDialog       progressDialog;

    /**
     * Queues the delayed hide-label messages; null after onDestroy.
     */
    private AdjustHandler handler;

    @Override
    protected final int getContentView() {
        return R.layout.activity_edit_adjust;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BitmapScaleUtils.trackEvent(this, "edit_adjust_enter", "enter", null);

        this.adjuster = new PhotoAdjuster(this);
        this.menuController = new AdjustMenuController(this);
        this.progressDialog = null;

        this.handler = new AdjustHandler(this);

        if (this.getSupportActionBar() != null) this.getSupportActionBar().hide();

        final LinearLayout adWrapperLayout = (LinearLayout) this.findViewById(R.id.edit_adjust_root);
        if (adWrapperLayout != null) {
            // The cast requires the root's parent to be a FrameLayout, otherwise it throws
            // ClassCastException; reassigning the edited params makes the zero top margin take
            // effect.
            final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) adWrapperLayout.getLayoutParams();
            if (lp != null) {
                lp.topMargin = 0;
                adWrapperLayout.setLayoutParams(lp);
            }
        }

        this.adjuster.setUpView();
        this.menuController.addMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Called without a null check, so it relies on onCreate having created the adjuster.
        this.adjuster.reset();
        this.adjuster = null;
        this.menuController = null;
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        this.progressDialog = null;
        // With the handler nulled, schedule, cancel and hasPending become no-ops. Messages already
        // queued are still delivered and find adjuster null.
        this.handler = null;

        final LinearLayout adWrapperLayout = (LinearLayout) this.findViewById(R.id.edit_adjust_root);
        if (adWrapperLayout != null) {
            adWrapperLayout.removeAllViews();
        }
    }


    @Override
    protected final void onAdsRemoved() {
        // do nothing
    }

    public final boolean isLoading() {
        // False once the adjuster is released.
        return this.adjuster != null && this.adjuster.isLoading();
    }

    /**
     * Each getter/setter pair from here on forwards to the presenter property of its name. 100 is
     * the fallback for every getter.
     */
    public final int getContrast() {
        return this.adjuster != null ? this.adjuster.getContrast() : 100;
    }

    public final void setContrast(final int value) {
        if (this.adjuster != null) {
            this.adjuster.setContrast(value);
        }
    }

    public final int getExposure() {
        return this.adjuster != null ? this.adjuster.getExposure() : 100;
    }

    public final void setExposure(final int value) {
        if (this.adjuster != null) {
            this.adjuster.setExposure(value);
        }
    }

    public final int getSaturation() {
        return this.adjuster != null ? this.adjuster.getSaturation() : 100;
    }

    public final void setSaturation(final int value) {
        if (this.adjuster != null) {
            this.adjuster.setSaturation(value);
        }
    }

    public final int getSharpness() {
        return this.adjuster != null ? this.adjuster.getSharpness() : 100;
    }

    public final void setSharpness(final int value) {
        if (this.adjuster != null) {
            this.adjuster.setSharpness(value);
        }
    }

    public final int getBrightness() {
        return this.adjuster != null ? this.adjuster.getBrightness() : 100;
    }

    public final void setBrightness(final int value) {
        if (this.adjuster != null) {
            this.adjuster.setBrightness(value);
        }
    }

    public final int getHue() {
        return this.adjuster != null ? this.adjuster.getHue() : 100;
    }

    public final void setHue(final int value) {
        if (this.adjuster != null) {
            this.adjuster.setHue(value);
        }
    }

    public final void showProgressDialog() {
        // A second call while the dialog is showing does nothing, so repeated save taps start one
        // save: on the first call the dialog is null, the flag is true and the save starts; on the
        // next call the dialog is showing, the flag is false and nothing happens.
        final boolean shouldShowProgressDialog = this.progressDialog == null || !this.progressDialog.isShowing();
        if (shouldShowProgressDialog && this.adjuster != null) {
            try {
                this.progressDialog = new MaterialDialog.Builder(this).content(R.string.dialog_saving).progress(true, 0).progressIndeterminateStyle(false).build();
                this.progressDialog.setCancelable(false);
                this.progressDialog.show();
            }
            catch (Exception ex) {
                // A failure to build or show the dialog is only logged; the save below still runs.
                ex.printStackTrace();
            }

            this.adjuster.save(this);
        }
    }

    @Override
    public final void onPictureSaved(final Uri outputUri) {
        // callback from GPUImageView when the picture has been saved

        if (this.progressDialog != null) {
            try {
                this.progressDialog.dismiss();
                // Nulled inside the try, so if dismiss throws the field keeps the old dialog.
                this.progressDialog = null;
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Either branch finishes; only a non-empty URI is returned as data with RESULT_OK,
        // otherwise the caller gets the default result, RESULT_CANCELED.
        if (outputUri != null && !TextUtils.isEmpty(outputUri.toString())) {
            final Intent intent = new Intent();
            intent.setData(outputUri);
            this.setResult(RESULT_OK, intent);
            this.finish();
        }
        else {
            this.finish();
        }
    }


    /**
     * Displays value in the presenter's label. The label stays until a WHAT_HIDE_VALUE_LABEL
     * message is handled.
     */
    public final void showValueLabel(final int value) {
        if (this.adjuster != null) {
            this.adjuster.showValueLabel(value);
        }
    }


    /**
     * Checks WHAT_HIDE_VALUE_LABEL whatever what is passed; the two methods below
     * likewise use that code.
     */
    public final boolean hasPendingMessage(int what) {
        return handler != null && handler.hasMessages(WHAT_HIDE_VALUE_LABEL);
    }

    public final void scheduleDelayedMessage(int what, long delay) {
        if (handler != null) {
            // Each call queues one more message without removing earlier ones, so scheduling 1000
            // ms and again 500 ms later still hides the label at 1000 ms; call
            // cancelPendingMessage first to push the hide back.
            handler.sendEmptyMessageDelayed(WHAT_HIDE_VALUE_LABEL, delay);
        }
    }

    public final void cancelPendingMessage(int what) {
        if (handler != null) {
            handler.removeMessages(WHAT_HIDE_VALUE_LABEL);
        }
    }

    /**
     * Static, so it holds no implicit reference to the activity; the weak reference lets a
     * finished activity be collected while hide messages stay queued.
     */
    static final class AdjustHandler extends Handler
    {
        private WeakReference<EditAdjustActivity> activityRef;

        /**
         * The no-argument Handler constructor binds to the creating thread's Looper; since this is
         * built in onCreate, messages run on the main thread.
         */
        private AdjustHandler(EditAdjustActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(final Message msg) {
            EditAdjustActivity activity = this.activityRef.get();
            // The activity is already collected, so this falls back to Handler's default handling,
            // which does nothing.
            if (activity == null) {
                super.handleMessage(msg);
            }
            else {
                switch (msg.what) {
                    case WHAT_HIDE_VALUE_LABEL:
                        if (activity.adjuster != null) {
                            activity.adjuster.hideValueLabel();
                        }
                        break;

                    default:
                        super.handleMessage(msg);
                }
            }
        }
    }
}
