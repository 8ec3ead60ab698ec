/*
 * Runs the filter screen: onCreate builds a FilterEditor and a FilterPanel, hides the action bar,
 * zeroes the root layout's top margin and initializes both. The activity relays between them:
 * filter choices and the blur and dark-edge flags go to the editor, preview bitmaps go to the
 * panel, and flag queries are answered from the panel. Editor state is carried in the
 * instance-state bundle across recreation. Saving runs from showProgressDialog to
 * filterEditor.saveImage(this) and ends in onPictureSaved, which finishes the activity; a progress
 * label is hidden by a delayed message on a FilterHandler that holds the activity weakly.
 */
package nono.camera.activity;

import android.content.Intent;
import android.graphics.Bitmap;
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
import nono.camera.activity.filter.FilterEditor;
import nono.camera.activity.filter.FilterPanel;

public class EditFilterActivity extends BaseActivity implements GPUImageView.OnPictureSavedListener
{
    /**
     * The only message code FilterHandler acts on.
     */
    protected static final int               WHAT_HIDE_PROGRESS_LABEL         = 0x1;


    /**
     * Renders, saves and keeps the filter state; null after onDestroy, so every forwarder checks
     * it.
     */
    private FilterEditor filterEditor;
    /**
     * Answers the blur and dark-edge queries and takes preview bitmaps; null after onDestroy.
     */
    private FilterPanel filterPanel;

    private MaterialDialog       progressDialog;

    private FilterHandler handler;

    @Override
    protected final int getContentView() {
        return R.layout.activity_edit_filter;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BitmapScaleUtils.trackEvent(this, "edit_filter_enter", "enter", null);

        this.filterEditor = new FilterEditor(this);
        this.filterPanel = new FilterPanel(this);
        this.progressDialog = null;

        this.handler = new FilterHandler(this);

        if (this.getSupportActionBar() != null) this.getSupportActionBar().hide();

        final LinearLayout adWrapperLayout = (LinearLayout) this.findViewById(R.id.edit_filter_root);
        if (adWrapperLayout != null) {
            // Needs a FrameLayout parent, else the cast throws ClassCastException.
            final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) adWrapperLayout.getLayoutParams();
            if (lp != null) {
                lp.topMargin = 0;
                adWrapperLayout.setLayoutParams(lp);
            }
        }

        this.filterEditor.initView();
        this.filterPanel.init();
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

        // Presenter and panel both release before their fields are nulled. Queued messages later
        // find filterEditor null.
        this.filterEditor.release();
        this.filterEditor = null;
        this.filterPanel.release();
        this.filterPanel = null;
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        this.progressDialog = null;
        this.handler = null;

        final LinearLayout adWrapperLayout = (LinearLayout) this.findViewById(R.id.edit_filter_root);
        if (adWrapperLayout != null) {
            adWrapperLayout.removeAllViews();
        }
    }


    @Override
    protected final void onAdsRemoved() {
		// do nothing
    }



    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);

        // Runs after onCreate, so the editor already exists and can read back what saveState
        // wrote.
        if (this.filterEditor != null)
            this.filterEditor.restoreState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // The editor writes into the same bundle that super has filled; restoreState reads it back
        // on recreation.
        if (this.filterEditor != null)
            this.filterEditor.saveState(outState);
    }


    public final boolean isLoading() {
        return this.filterEditor != null && this.filterEditor.isLoading();
    }

    public final void setPreviewBitmap(final Bitmap bitmap) {
        // Does nothing once the panel is released.
        if (this.filterPanel != null) {
            this.filterPanel.updatePreview(bitmap);
        }
    }

    public final void applyFilter(final String packageName, final String lutId) {
        if (this.filterEditor != null) {
            this.filterEditor.applyFilter(packageName, lutId);
        }
    }

    public final void setFilterOptions(final boolean blur, final boolean darkEdge) {
        if (this.filterEditor != null) {
            this.filterEditor.refreshFilters(blur, darkEdge);
        }
    }

    public final boolean isBlurEnabled() {
        // Gives false once the panel is gone; isDarkEdgeEnabled behaves the same way.
        return this.filterPanel != null && this.filterPanel.isBlurEnabled();
    }


    public final boolean isDarkEdgeEnabled() {
        return this.filterPanel != null && this.filterPanel.isDarkEdgeEnabled();
    }

    public final void showProgressDialog() {
        // Only a call made while no dialog is showing starts a save, so a second tap during saving
        // is ignored.
        final boolean shouldShowProgressDialog = this.progressDialog == null || !this.progressDialog.isShowing();
        if (shouldShowProgressDialog && this.filterEditor != null) {
            try {
                this.progressDialog = new MaterialDialog.Builder(this).content(R.string.dialog_saving).progress(true, 0).progressIndeterminateStyle(false).show();
                this.progressDialog.setCancelable(false);
            }
            catch (Exception ex) {
                // A dialog failure is only logged, and saveImage below runs regardless, so a save
                // can proceed with no dialog.
                ex.printStackTrace();
            }

            this.filterEditor.saveImage(this);
        }
    }

    @Override
    public final void onPictureSaved(final Uri outputUri) {
        // callback from GPUImageView when the picture has been saved

        if (this.progressDialog != null) {
            try {
                this.progressDialog.dismiss();
                // Nulled inside the try, so a throwing dismiss leaves the field set, and later
                // showProgressDialog calls check its isShowing.
                this.progressDialog = null;
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Both branches finish; RESULT_OK with the URI as data is set only for a non-empty URI.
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
     * Checks WHAT_HIDE_PROGRESS_LABEL whatever what is passed; the two methods below
     * likewise use that code.
     */
    public final boolean hasPendingMessage(int what) {
        return handler != null && handler.hasMessages(WHAT_HIDE_PROGRESS_LABEL);
    }

    public final void scheduleDelayedMessage(int what, long delay) {
        if (handler != null) {
            // Each call adds a message without removing older ones: scheduled at 0 ms and again at
            // 300 ms with a 1000 ms delay, the label hides at 1000 ms, not 1300 ms, unless
            // cancelPendingMessage runs first.
            handler.sendEmptyMessageDelayed(WHAT_HIDE_PROGRESS_LABEL, delay);
        }
    }

    public final void cancelPendingMessage(int what) {
        if (handler != null) {
            handler.removeMessages(WHAT_HIDE_PROGRESS_LABEL);
        }
    }

    /**
     * Static and holding the activity only weakly, so queued messages do not keep a destroyed
     * activity in memory.
     */
    static final class FilterHandler extends Handler
    {
        private WeakReference<EditFilterActivity> activityRef;

        /**
         * Built on the main thread in onCreate, it binds to that thread's Looper, which is where
         * hideProgressLabel then runs.
         */
        private FilterHandler(EditFilterActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(final Message msg) {
            EditFilterActivity activity = this.activityRef.get();
            // The activity is collected, so this uses the default Handler handling, which does
            // nothing.
            if (activity == null) {
                super.handleMessage(msg);
            }
            else {
                switch (msg.what) {
                    case WHAT_HIDE_PROGRESS_LABEL:
                        if (activity.filterEditor != null) {
                            activity.filterEditor.hideProgressLabel();
                        }
                        break;

                    default:
                        super.handleMessage(msg);
                }
            }
        }
    }
}
