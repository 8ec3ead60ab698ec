/*
 * Runs a filter-editing screen: it takes an input image Uri and an output Uri from the activity's
 * intent or saved state, loads the image on a background task, and shows it in a GPUImageView
 * sized to fit its parent. Choosing a filter starts a second task that decodes a lookup-table
 * bitmap and then installs a filter group: the lookup filter at the current intensity, plus a
 * BaseFilter and a VignetteFilter when the activity enables them. The seek bar sets that intensity
 * and shows its value in a label that fades in and, through the activity's message 1, fades out.
 * initView must run first, and release drops the views, tasks and bitmaps.
 */
package nono.camera.activity.filter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import carbon.BitmapScaleUtils;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.androidanimations.library.fading_entrances.FadeInAnimator;
import com.daimajia.androidanimations.library.fading_exits.FadeOutAnimator;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.NoSuchPaddingException;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;

import nono.camera.R;
import nono.camera.activity.EditFilterActivity;
import nono.camera.graphics.filter.BaseFilter;
import nono.camera.graphics.filter.VignetteFilter;
import nono.camera.loader.BitmapCallback;
import nono.camera.loader.LoadBitmapTask;
import nono.camera.storage.StorageRegistry;

/**
 * One instance serves as touch, seek-bar and bitmap-load callback, so every event arrives through
 * the methods below on the same shared fields.
 */
public final class FilterEditor implements View.OnTouchListener, SeekBar.OnSeekBarChangeListener, BitmapCallback {

    /**
     * Supplies the intent, the layout, the blur and dark-edge flags, and the delayed-message
     * scheduling used for the label.
     */
    private EditFilterActivity activity;

    private Uri inputUri;

    private Uri outputUri;

    private LoadBitmapTask loadTask;

    private GPUImageView imageView;

    /**
     * Pixel size of the loaded bitmap, not of the on-screen view, so saveImage exports at the
     * source resolution.
     */
    private int imageWidth;

    private int imageHeight;

    /**
     * At most one table load is kept; starting a new one cancels the running one first.
     */
    private LutLoadTask lutTask;

    /**
     * Owned by this editor: it is recycled whenever it is replaced, reset or released.
     */
    private Bitmap lutBitmap;

    /**
     * Decoded on first use by addEdgeFilter and reused by every later filter group until release.
     */
    private Bitmap edgeBitmap;

    private SeekBar seekBar;

    /**
     * Lookup strength from 0 to 1, taken as seek-bar progress divided by 100; progress 40 gives
     * 0.4.
     */
    private float intensity;

    private TextView label;
    /**
     * Becomes true only when a fade-in finishes and false only when a fade-out finishes, so it
     * trails the animation rather than the visibility.
     */
    private boolean labelShown;
    private YoYo.YoYoString showAnimator;
    private YoYo.YoYoString hideAnimator;
    private long animDuration;
    private long hideDelay;

    /**
     * Only stores the activity and defaults; every view field stays null until initView runs.
     */
    public FilterEditor(EditFilterActivity activity) {
        this.activity = activity;

        inputUri = null;
        outputUri = null;

        loadTask = null;
        imageView = null;
        imageWidth = 0;
        imageHeight = 0;

        lutTask = null;
        lutBitmap = null;
        edgeBitmap = null;
        seekBar = null;
        intensity = 1.0f;

        label = null;
        labelShown = false;
        showAnimator = null;
        hideAnimator = null;
        animDuration = 500;
        // hideDelay is the delay before message 1 is scheduled after the last label update.
        // animDuration is used by both label animations.
        hideDelay = 1500;
    }

    /**
     * The intent's data Uri is the image to edit and its EXTRA_TEXT string names the output. If
     * R.id.view is absent no views are bound, and the null checks elsewhere turn the other methods
     * into no-ops.
     */
    public final void initView() {
        Intent intent = activity.getIntent();
        if (intent != null) {
            inputUri = intent.getData();

            Bundle extras = intent.getExtras();
            if (extras != null) {
                if (extras.containsKey(Intent.EXTRA_TEXT)) {
                    outputUri = Uri.parse(extras.getString(Intent.EXTRA_TEXT));
                }
            }
        }

        LinearLayout view = (LinearLayout)activity.findViewById(R.id.view);
        if (view != null) {
            View content = LayoutInflater.from(activity).inflate(R.layout.filter_editor, view, false);
            // Height 0 with weight 1 makes the editor take all the space left in the vertical
            // layout.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            params.weight = 1.0f;
            view.addView(content, params);

            int color = activity.getResources().getColor(R.color.image_editor_background);
            imageView = (GPUImageView)content.findViewById(R.id.editor_image);
            // GPUImage wants channels from 0 to 1, so each 0–255 component is divided by 255; 128
            // becomes about 0.502.
            imageView.setBackgroundColor(Color.red(color) / 255.0f, Color.green(color) / 255.0f, Color.blue(color) / 255.0f);
            imageView.setScaleType(jp.co.cyberagent.android.gpuimage.GPUImage.ScaleType.CENTER_INSIDE);

            seekBar = (SeekBar)content.findViewById(R.id.editor_seek_bar);
            // A maximum of 100 lets progress read directly as a percentage of intensity.
            seekBar.setMax(100);
            seekBar.setOnSeekBarChangeListener(this);

            label = (TextView)content.findViewById(R.id.label);

            View touchView = content.findViewById(R.id.touch_view);
            touchView.setOnTouchListener(this);
        }

        loadUri(inputUri);
    }

    /**
     * Tasks are cancelled before their targets are cleared, and both owned bitmaps are recycled
     * only if not already recycled.
     */
    public final void release() {
        inputUri = null;
        outputUri = null;

        cancelLoad();

        imageView = null;

        if (BitmapScaleUtils.isRunning(lutTask)) {
            lutTask.cancel(true);
        }
        lutTask = null;

        if (lutBitmap != null &&
                !lutBitmap.isRecycled()) {
            lutBitmap.recycle();
        }
        lutBitmap = null;

        if (edgeBitmap != null &&
                !edgeBitmap.isRecycled()) {
            edgeBitmap.recycle();
        }
        edgeBitmap = null;

        seekBar = null;

        label = null;
        labelShown = false;
        showAnimator = null;
        hideAnimator = null;
    }

    /**
     * Reads the keys written by saveState; a key that is missing leaves the Uri from initView in
     * place, which is then reloaded. A null bundle changes nothing.
     */
    public final void restoreState(Bundle state) {
        if (state != null) {
            if (state.containsKey("content_input_uri")) {
                inputUri = Uri.parse(state.getString("content_input_uri"));
            }
            if (state.containsKey("content_output_uri")) {
                outputUri = Uri.parse(state.getString("content_output_uri"));
            }

            loadUri(inputUri);
        }
    }

    public final void saveState(Bundle state) {
        if (state != null) {
            if (inputUri != null) {
                state.putString("content_input_uri", inputUri.toString());
            }
            if (outputUri != null) {
                state.putString("content_output_uri", outputUri.toString());
            }
        }
    }

    /**
     * Null bitmaps and sizes rejected by isInvalidSize are ignored. The view is resized to the
     * bitmap scaled by fitScale; if that returns 0.5 for a 2001x1000 bitmap, the int fields become
     * 1000 and 500 because the multiply truncates.
     */
    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        if (imageView != null &&
                bitmap != null) {
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();

            if (!BitmapScaleUtils.isInvalidSize(new int[]{imageWidth, imageHeight})) {

                activity.setPreviewBitmap(bitmap);

                GPUImageView imageView = this.imageView;
                if (imageView != null) {
                    View parent = (View)imageView.getParent();
                    if (parent != null) {
                        int parentWidth = parent.getWidth();
                        int parentHeight = parent.getHeight();

                        if (!BitmapScaleUtils.isInvalidSize(new int[]{parentWidth, parentHeight})) {
                            int bitmapWidth = bitmap.getWidth();
                            int bitmapHeight = bitmap.getHeight();
                            float bitmapScale = BitmapScaleUtils.fitScale(bitmap, parentWidth, parentHeight);
                            bitmapWidth *= bitmapScale;
                            bitmapHeight *= bitmapScale;

                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)imageView.getLayoutParams();
                            if (layoutParams != null) {
                                layoutParams.width = bitmapWidth;
                                layoutParams.height = bitmapHeight;

                                imageView.setLayoutParams(layoutParams);
                            }
                        }
                    }
                }

                // resetFilter after setImage drops any lookup table from an earlier image, so a
                // new image starts unfiltered apart from blur and edge.
                imageView.setImage(bitmap);
                resetFilter();
            }
        }
    }

    /**
     * Down shows the unfiltered image and up or cancel restores the chain. Returning true consumes
     * the gesture so the release is delivered here too.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent e) {
        switch(e.getAction() & e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                showOriginal(true);
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                showOriginal(false);
                break;
            }
        }

        return true;
    }

    /**
     * setProgress from code arrives with fromUser false and is skipped. While the image is
     * loading, moves neither update the label nor the intensity.
     */
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            boolean loading = BitmapScaleUtils.isRunning(loadTask);
            if (!loading) {
                showProgressLabel(progress);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    updateIntensity(progress);
                }
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        boolean loading = BitmapScaleUtils.isRunning(loadTask);
        if (!loading) {
            // older devices only apply the intensity once tracking ends
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                updateIntensity(seekBar.getProgress());
            }
        }
    }

    /**
     * A null Uri is ignored. The running load is cancelled first so only one load task is kept,
     * and the thread-pool executor keeps it from queuing behind other AsyncTasks on the serial
     * default executor.
     */
    private void loadUri(Uri uri) {
        if (uri != null) {

            cancelLoad();

            loadTask = new LoadBitmapTask(activity, this);
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Uri[]{uri});
        }
    }

    public final boolean isLoading() {
        return BitmapScaleUtils.isRunning(loadTask);
    }

    private void cancelLoad() {
        if (BitmapScaleUtils.isRunning(loadTask)) {
            loadTask.cancel(true);
        }
        loadTask = null;
    }

    /**
     * Needs a view, an output Uri and a valid image size; if getPath yields an empty path nothing
     * is saved and the listener is not called. The current filter is rendered to PNG at the source
     * size.
     */
    public final void saveImage(GPUImageView.OnPictureSavedListener listener) {
        if (imageView != null &&
                outputUri != null &&
                !BitmapScaleUtils.isInvalidSize(new int[]{imageWidth, imageHeight})) {
            String outputPath = BitmapScaleUtils.getPath(activity, outputUri);
            if (!TextUtils.isEmpty(outputPath)) {

                imageView.saveToFile(outputPath, Bitmap.CompressFormat.PNG, imageWidth, imageHeight, listener);
            }
        }
    }

    /**
     * true swaps in a plain GPUImageFilter; false rebuilds the same chain as LutLoadTask and
     * refreshFilters, using the activity's flags.
     */
    private void showOriginal(boolean original) {

        if (imageView != null) {
            if (original) {
                imageView.setFilter(new GPUImageFilter());
            } else {
                List<GPUImageFilter> filters = new ArrayList<>();

                if (lutBitmap != null &&
                        !lutBitmap.isRecycled()) {
                    GPUImageLookupFilter lutFilter = new GPUImageLookupFilter(intensity);
                    lutFilter.setBitmap(lutBitmap);

                    filters.add(lutFilter);
                } else {
                    // Without a usable table a pass-through filter takes the first slot, so blur
                    // and edge still apply after it.
                    filters.add(new GPUImageFilter());
                }

                if (activity.isBlurEnabled()) {
                    addBaseFilter(filters);
                }
                if (activity.isDarkEdgeEnabled()) {
                    addEdgeFilter(filters);
                }

                GPUImageFilterGroup group = new GPUImageFilterGroup(filters);

                imageView.setFilter(group);
            }
        }
    }

    /**
     * A new BaseFilter is made for each group rather than shared between groups.
     */
    private static void addBaseFilter(List<GPUImageFilter> output) {
        BaseFilter baseFilter = new BaseFilter();
        output.add(baseFilter);
    }

    /**
     * Only the texture bitmap is cached; a fresh VignetteFilter wraps it each time.
     */
    private void addEdgeFilter(List<GPUImageFilter> output) {
        if (edgeBitmap == null ||
                edgeBitmap.isRecycled()) {
            edgeBitmap = BitmapScaleUtils.decodeAsset(activity, "filter_misc/edge_dark.png");
        }

        VignetteFilter edgeFilter = new VignetteFilter();
        edgeFilter.setTexture(edgeBitmap);

        output.add(edgeFilter);
    }

    /**
     * Decodes a lookup table off the main thread and installs it on the main thread; owner gives
     * the background step access to the activity.
     */
    final class LutLoadTask extends AsyncTask<String, Void, Bitmap> {
        private FilterEditor owner;

        private LutLoadTask() {
            super();

            this.owner = FilterEditor.this;
        }

        @Override
        protected final Bitmap doInBackground(String... params) {
            Bitmap ret = null;

            // applyFilter always passes exactly two values, package first and table id second.
            String packageName = params[0];
            String lutId = params[1];
            if (!TextUtils.isEmpty(packageName) &&
                    !TextUtils.isEmpty(lutId)) {

                // Built-in packages read from assets under filter/<package>/data/<id>.ef; others
                // resolve the same relative path through StorageRegistry. A decode failure is
                // logged and yields null, which leaves the current filter unchanged.
                if (BitmapScaleUtils.isBuiltInFilter(packageName)) {
                    String lutPath = "filter/" + packageName + "/data/" + lutId + ".ef";

                    try {
                        ret = BitmapScaleUtils.decodeLookupAsset(owner.activity, lutPath);
                    } catch(IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
                        e.printStackTrace();

                        ret = null;
                    }
                } else {
                    String lutPath = StorageRegistry.getFilter(owner.activity)
                            .resolvePath(packageName, "data/" + lutId + ".ef");

                    try {
                        ret = BitmapScaleUtils.decodeLookupFile(lutPath);
                    } catch(IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
                        e.printStackTrace();

                        ret = null;
                    }
                }

                // A cancel that arrives while decoding discards the decoded table instead of
                // returning it.
                if (ret != null) {
                    boolean cancelled = isCancelled();
                    if (cancelled) {
                        ret = null;
                    }
                }
            }

            return ret;
        }

        /**
         * Runs on the main thread, so swapping lutBitmap and the view's filter here cannot race
         * with the seek-bar callbacks. A table that fails the size check is not installed.
         */
        @Override
        protected final void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            if (bitmap != null &&
                    !bitmap.isRecycled()) {
                boolean inBound = !BitmapScaleUtils.isInvalidSize(new int[]{bitmap.getWidth(), bitmap.getHeight()});
                if (inBound) {
                    if (lutBitmap != null &&
                            !lutBitmap.isRecycled()) {
                        lutBitmap.recycle();
                    }
                    lutBitmap = bitmap;

                    if (imageView != null) {
                        List<GPUImageFilter> filters = new ArrayList<>();

                        // Uses the stored intensity, which applyFilter has just set to 1.0, unless
                        // the user moved the bar meanwhile.
                        GPUImageLookupFilter lutFilter = new GPUImageLookupFilter(intensity);
                        lutFilter.setBitmap(bitmap);

                        filters.add(lutFilter);

                        if (activity.isBlurEnabled()) {
                            addBaseFilter(filters);
                        }
                        if (activity.isDarkEdgeEnabled()) {
                            addEdgeFilter(filters);
                        }

                        GPUImageFilterGroup group = new GPUImageFilterGroup(filters);

                        imageView.setFilter(group);
                    }
                }
            }
        }
    }

    /**
     * Empty package or id does nothing. Id "0" hides the bar and clears the table; any other id
     * resets the bar to full strength and starts a new table load.
     */
    public final void applyFilter(String packageName, String lutId) {
        if (!TextUtils.isEmpty(packageName) &&
                !TextUtils.isEmpty(lutId)) {
            // "0" selects no lookup table
            if ("0".equals(lutId)) {
                if (seekBar != null) {
                    seekBar.setVisibility(View.GONE);
                }

                // A pending load is cancelled so it cannot apply its table after this choice.
                if (BitmapScaleUtils.isRunning(lutTask)) {
                    lutTask.cancel(true);
                }
                resetFilter();
            } else {
                int value = 100;

                if (seekBar != null) {
                    // Setting progress from code does not trigger onProgressChanged's label path,
                    // so the label is shown explicitly below.
                    seekBar.setProgress(value);

                    intensity = value / 100.0f;
                    seekBar.setVisibility(View.VISIBLE);
                }

                showProgressLabel(value);

                boolean loading = BitmapScaleUtils.isRunning(lutTask);
                if (loading) {
                    lutTask.cancel(true);
                }
                lutTask = new LutLoadTask();
                lutTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, packageName, lutId);
            }
        }
    }

    /**
     * Builds the same chain as showOriginal(false), but the blur and edge choices come from the
     * caller instead of the activity.
     */
    public final void refreshFilters(boolean addBase, boolean addEdge) {
        List<GPUImageFilter> filters = new ArrayList<>();

        if (lutBitmap != null &&
                !lutBitmap.isRecycled()) {
            GPUImageLookupFilter lutFilter = new GPUImageLookupFilter(intensity);
            lutFilter.setBitmap(lutBitmap);

            filters.add(lutFilter);
        } else {
            filters.add(new GPUImageFilter());
        }
        if (addBase) {
            addBaseFilter(filters);
        }
        if (addEdge) {
            addEdgeFilter(filters);
        }
        if (imageView != null) {
            GPUImageFilterGroup group = new GPUImageFilterGroup(filters);

            imageView.setFilter(group);
        }
    }

    /**
     * Frees the current table, so later intensity updates find no lookup filter and only store the
     * value for the next table.
     */
    private void resetFilter() {
        if (lutBitmap != null &&
                !lutBitmap.isRecycled()) {
            lutBitmap.recycle();
        }
        lutBitmap = null;

        if (imageView != null) {
            List<GPUImageFilter> filters = new ArrayList<>();

            filters.add(new GPUImageFilter());

            if (activity.isBlurEnabled()) {
                addBaseFilter(filters);
            }
            if (activity.isDarkEdgeEnabled()) {
                addEdgeFilter(filters);
            }

            GPUImageFilterGroup group = new GPUImageFilterGroup(filters);

            imageView.setFilter(group);
        }
    }

    /**
     * Finds the first lookup filter in the view's current group; intensity is stored even when
     * none is found, so the next group built uses it. Progress 75 sets 0.75.
     */
    private void updateIntensity(int progress) {
        if (imageView != null) {
            GPUImageFilter rendererFilter = imageView.getFilter();
            if (rendererFilter != null &&
                    rendererFilter instanceof GPUImageFilterGroup) {
                List<GPUImageFilter> filters = ((GPUImageFilterGroup)rendererFilter).getFilters();
                GPUImageLookupFilter lutFilter = null;
                if (filters != null) {
                    for (GPUImageFilter filter : filters) {
                        if (filter instanceof GPUImageLookupFilter) {
                            lutFilter = (GPUImageLookupFilter) filter;
                            break;
                        }
                    }
                }

                intensity = progress / 100.0f;

                if (lutFilter != null) {
                    lutFilter.setIntensity(intensity);

                    // Changing the filter's intensity alone does not redraw; requestRender shows
                    // the new value.
                    imageView.requestRender();
                }
            }
        }
    }

    /**
     * Each call shows the number, pushes the hide message back, stops a running fade-out and
     * starts a fade-in only if the label is neither shown nor already fading in.
     */
    private void showProgressLabel(int progress) {
        if (label != null) {
            if (label.getVisibility() != View.VISIBLE) {
                label.setVisibility(View.VISIBLE);
            }

            label.setText(String.valueOf(progress));

            // restart the pending message 1 so it fires hideDelay from now
            boolean has = activity.hasPendingMessage(1);
            if (has) {
                activity.cancelPendingMessage(1);
            }
            activity.scheduleDelayedMessage(1, hideDelay);

            if (hideAnimator != null &&
                    hideAnimator.isRunning()) {
                hideAnimator.stop(true);
            }
            if (!labelShown) {
                // A fade-in still running is left alone rather than restarted, so rapid drags do
                // not flicker.
                boolean showing = showAnimator != null && showAnimator.isRunning();
                if (!showing) {
                    showAnimator = YoYo.with(new FadeInAnimator())
                            .duration(animDuration)
                            .withListener(new AnimatorListenerAdapter() {
                                @Override
                                public final void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public final void onAnimationEnd(Animator animator) {
                                    labelShown = true;
                                }

                                @Override
                                public final void onAnimationCancel(Animator animator) {

                                }
                            })
                            .playOn(label);
                }
            }
        }
    }

    /**
     * Counterpart of showProgressLabel: it stops a running fade-in and fades out only once
     * labelShown is true and no fade-out is running.
     */
    public final void hideProgressLabel() {
        if (label != null) {
            if (showAnimator != null &&
                    showAnimator.isRunning()) {
                showAnimator.stop(true);
            }

            if (labelShown) {
                boolean hiding = hideAnimator != null && hideAnimator.isRunning();
                if (!hiding) {
                    hideAnimator = YoYo.with(new FadeOutAnimator())
                            .duration(animDuration)
                            .withListener(new AnimatorListenerAdapter() {
                                @Override
                                public final void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public final void onAnimationEnd(Animator animator) {
                                    // release may clear label while the fade-out runs, so the
                                    // field is checked again when the animation ends.
                                    if (label != null) {
                                        label.setVisibility(View.INVISIBLE);
                                    }

                                    labelShown = false;
                                }

                                @Override
                                public final void onAnimationCancel(Animator animator) {

                                }
                            })
                            .playOn(label);
                }
            }
        }
    }
}
