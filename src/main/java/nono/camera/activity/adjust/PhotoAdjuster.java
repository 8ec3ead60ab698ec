/*
 * Loads the photo named by the launching intent into a GPU preview and keeps six adjustments as
 * one filter group, whose list order the getters and setters rely on by index. setUpView reads the
 * input and output URIs, inflates the preview into R.id.srll and starts a background load;
 * onBitmapLoaded then sizes the view from its parent's bounds, sets the image and installs a group
 * built from the six float fields. Each setter turns 0..200 progress into a filter value, writes
 * it to both the live filter and its field, and re-renders, while each getter converts the live
 * value back. Holding the compare area swaps in a plain filter, and releasing it rebuilds the
 * group from the fields. save writes the adjusted image at the bitmap's own size, and
 * showValueLabel and hideValueLabel fade a value label in and out.
 */
package nono.camera.activity.adjust;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import carbon.BitmapScaleUtils;

import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import nono.camera.R;
import nono.camera.activity.EditAdjustActivity;
import nono.camera.loader.BitmapCallback;
import nono.camera.loader.LoadBitmapTask;

public final class PhotoAdjuster implements View.OnTouchListener, BitmapCallback {
    /**
     * Supplies the intent, views and resources, and the message scheduling used by the value
     * label.
     */
    private EditAdjustActivity activity;

    /**
     * The image to load comes from the intent data, and the destination for save is parsed from
     * EXTRA_TEXT; both are null until setUpView and after reset.
     */
    private Uri inputUri;
    private Uri outputUri;
    /**
     * The current background load, or null; loadUriAsync replaces it and cancelLoading clears it.
     */
    private LoadBitmapTask loadTask;

    private GPUImageView imageView;
    /**
     * Pixel size of the loaded bitmap, kept so save writes at full size instead of the view's
     * scaled size; 0 until a bitmap arrives.
     */
    private int imageWidth;
    private int imageHeight;

    /**
     * Copies of the live filter values. onBitmapLoaded and showOriginal rebuild the filter group
     * from these, so each setter must update its field or its change is lost after the next
     * compare touch.
     */
    private float contrast;
    private float exposure;
    private float saturation;
    private float sharpness;
    private float brightness;
    private float hue;

    private TextView valueLabel;
    /**
     * True only after a fade-in has ended and until a fade-out ends; it decides which fade the
     * label methods may start.
     */
    private boolean labelShown;
    /**
     * Kept so the opposite method can stop a running fade, and so a fade is not restarted while
     * one is running.
     */
    private YoYo.YoYoString fadeInAnimator;
    private YoYo.YoYoString fadeOutAnimator;

    /**
     * animDuration sets each fade's length; hideDelay is the delay passed with message 1 each time
     * the label is shown.
     */
    private long animDuration;
    private long hideDelay;

    public PhotoAdjuster(EditAdjustActivity activity) {
        this.activity = activity;

        inputUri = null;
        outputUri = null;
        loadTask = null;

        imageView = null;
        imageWidth = 0;
        imageHeight = 0;

        // Each default is the neutral point its conversion uses, so every adjustment opens at
        // progress 100.
        contrast = 1.0f;
        exposure = 0.0f;
        saturation = 1.0f;
        sharpness = 0.0f;
        brightness = 0.0f;
        hue = 0.0f;

        valueLabel = null;
        labelShown = false;
        fadeInAnimator = null;
        fadeOutAnimator = null;

        animDuration = 500;
        hideDelay = 1500;
    }

    /**
     * Expects R.id.srll in the activity's layout. Without it no preview is built, and
     * onBitmapLoaded drops the loaded bitmap because imageView stays null.
     */
    public final void setUpView() {
        Intent intent = activity.getIntent();
        if(intent != null) {
            inputUri = intent.getData();
            Bundle extras = intent.getExtras();
            if(extras != null) {
                if(extras.containsKey(Intent.EXTRA_TEXT)) {
                    // EXTRA_TEXT holds the output location as a string, which is parsed to a URI.
                    outputUri = Uri.parse(extras.getString(Intent.EXTRA_TEXT));
                }
            }
        }

        LinearLayout container = (LinearLayout) activity.findViewById(R.id.srll);
        if(container != null) {
            View previewView = LayoutInflater.from(activity).inflate(R.layout.preview_view, container, false);

            // Zero height with weight 1 makes the preview take the container's leftover space
            // instead of its content size.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            params.weight = 1;
            container.addView(previewView, params);

            imageView = (GPUImageView) previewView.findViewById(R.id.gpuimageview);
            int backgroundColor = activity.getResources().getColor(R.color.whiteness);
            // The view takes each channel as a 0..1 float, so each 0..255 component is divided by
            // 255; 255 becomes 1.0 and 0 stays 0.0.
            imageView.setBackgroundColor(Color.red(backgroundColor) / 255.0f, Color.green(backgroundColor) / 255.0f, Color.blue(backgroundColor) / 255.0f);
            imageView.setScaleType(jp.co.cyberagent.android.gpuimage.GPUImage.ScaleType.CENTER_INSIDE);

            valueLabel = (TextView) previewView.findViewById(R.id.seek_lbl);

            View compareArea = previewView.findViewById(R.id.compare_area);
            // Touches on this area, not on the image view itself, drive the before/after
            // comparison in onTouch.
            compareArea.setOnTouchListener(this);
        }

        if(inputUri != null) {
            // No input URI means no load, and the preview stays empty.
            loadUriAsync(inputUri);
        }
    }

    /**
     * Cancels any load and drops URIs, views and animators. The null checks elsewhere then turn
     * setters, getters, save and the label methods into no-ops; the adjustment fields and image
     * size are kept.
     */
    public final void reset() {
        inputUri = null;
        outputUri = null;
        cancelLoading();
        imageView = null;
        valueLabel = null;
        fadeInAnimator = null;
        fadeOutAnimator = null;
    }

    /**
     * Loader callback. It is ignored after reset, for a null bitmap, or when
     * BitmapScaleUtils.isInvalidSize rejects the bitmap size; when only the parent's size is
     * unusable, the resize is skipped but the image and filter are still set.
     */
    @Override
    public final void onBitmapLoaded(final Bitmap bitmap) {
        if(imageView != null) {
            if(bitmap != null) {
                imageWidth = bitmap.getWidth();
                imageHeight = bitmap.getHeight();
                if(!BitmapScaleUtils.isInvalidSize(new int[]{imageWidth, imageHeight})) {
                    GPUImageView view = imageView;
                    if(view != null) {
                        View v = (View) view.getParent();
                        if(v != null) {
                            // The parent's bounds cap the view size. The view gets the bitmap size
                            // times the factor BitmapScaleUtils.fitScale returns; for example,
                            // 1000×500 with a factor of 0.5 becomes 500×250. The int casts drop
                            // fractions.
                            int maxWidth = v.getWidth();
                            int maxHeight = v.getHeight();
                            if(!BitmapScaleUtils.isInvalidSize(new int[]{maxWidth, maxHeight})) {
                                int originWidth = bitmap.getWidth();
                                int originHeight = bitmap.getHeight();
                                float scale = BitmapScaleUtils.fitScale(bitmap, maxWidth, maxHeight);
                                float scaleW = originWidth * scale;
                                float scaleH = originHeight * scale;

                                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                                if(params != null) {
                                    params.width = (int) scaleW;
                                    params.height = (int) scaleH;
                                    view.setLayoutParams(params);
                                }
                            }
                        }
                    }
                    imageView.setImage(bitmap);
                    // A new group from the stored fields; the getters and setters only work while
                    // this group is installed.
                    imageView.setFilter(buildFilter(contrast, exposure, saturation, sharpness, brightness, hue));
                }
            }
        }
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // ACTION_MASK strips the pointer index bits before the action is compared; MOVE and other
        // actions change nothing.
        switch(event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                showOriginal(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                showOriginal(false);
                break;
        }
        // Returning true claims the gesture, which Android needs after ACTION_DOWN to deliver the
        // later UP or CANCEL that restores the adjusted view.
        return true;
    }

    public final boolean isLoading() {
        // Reports BitmapScaleUtils.isRunning for the current task, which is null before any load
        // and after cancelLoading.
        return BitmapScaleUtils.isRunning(loadTask);
    }

    private void loadUriAsync(Uri uri) {
        if(uri != null) {
            // Cancelling first keeps only the newest task referenced, so isLoading and
            // cancelLoading act on it.
            cancelLoading();

            loadTask = new LoadBitmapTask(activity, PhotoAdjuster.this);
            // THREAD_POOL_EXECUTOR runs the load in parallel rather than queueing it behind other
            // AsyncTasks on the default serial executor.
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Uri[]{uri});
        }
    }

    private void cancelLoading() {
        if(BitmapScaleUtils.isRunning(loadTask)) {
            // cancel(true) may interrupt the worker thread; the field is cleared below even when
            // no task was running.
            loadTask.cancel(true);
        }
        loadTask = null;
    }

    /**
     * The add order fixes the list indexes: 0 contrast, 1 exposure, 2 saturation, 3 sharpness, 4
     * brightness, 5 hue. Every getter and setter casts by these indexes, so reordering here makes
     * those casts throw ClassCastException.
     */
    private static GPUImageFilterGroup buildFilter(float c, float ex, float sat, float sh, float b, float h) {
        List<GPUImageFilter> filters = new ArrayList<>();
        filters.add(new GPUImageContrastFilter(c));
        filters.add(new GPUImageExposureFilter(ex));
        filters.add(new GPUImageSaturationFilter(sat));
        filters.add(new GPUImageSharpenFilter(sh));
        filters.add(new GPUImageBrightnessFilter(b));
        filters.add(new GPUImageHueFilter(h));
        return new GPUImageFilterGroup(filters);
    }

    public final int getContrast() {
        // Returns 100 when there is no view or the installed filter is not a group, as during a
        // compare touch. Otherwise it maps 0..2 around 1.0; e.g. contrast 1.5 gives (0.5 / 1.0) ×
        // 100 = 50, so progress 150.
        int progress = 100;
        if(imageView != null) {
            GPUImageFilter imageFilter = imageView.getFilter();
            if(imageFilter != null) {
                if(imageFilter instanceof GPUImageFilterGroup) {
                    GPUImageFilterGroup filterGroup = (GPUImageFilterGroup) imageFilter;
                    List<GPUImageFilter> filterList = filterGroup.getFilters();
                    float value = ((GPUImageContrastFilter) filterList.get(0)).getContrast();
                    progress = valueToProgress(0.0f, 1.0f, 2.0f, value);
                }
            }
        }
        return progress;
    }

    public final void setContrast(int progress) {
        if(imageView != null) {
            // Progress 150 gives 1.0 + 50 × 1.0 / 100 = 1.5. While a compare touch has a plain
            // filter installed the instanceof check fails, so the change is dropped and the field
            // keeps its old value.
            float value = progressToValue(0.0f, 1.0f, 2.0f, progress);
            GPUImageFilter imageFilter = imageView.getFilter();
            if(imageFilter != null) {
                if(imageFilter instanceof GPUImageFilterGroup) {
                    GPUImageFilterGroup filterGroup = (GPUImageFilterGroup) imageFilter;
                    List<GPUImageFilter> filterList = filterGroup.getFilters();
                    GPUImageContrastFilter contrastFilter = (GPUImageContrastFilter) filterList.get(0);
                    contrastFilter.setContrast(value);

                    contrast = value;

                    imageView.requestRender(); // reapply
                }
            }
        }
    }

    public final int getExposure() {
        // Exposure spans -2..2 around 0 at list index 1; e.g. exposure -1.0 gives (-1 / 2) × 100 =
        // -50, so progress 50.
        int progress = 100;
        if(imageView != null) {
            GPUImageFilter imageFilter = imageView.getFilter();
            if(imageFilter != null) {
                if(imageFilter instanceof GPUImageFilterGroup) {
                    GPUImageFilterGroup filterGroup = (GPUImageFilterGroup) imageFilter;
                    List<GPUImageFilter> filterList = filterGroup.getFilters();
                    float value = ((GPUImageExposureFilter) filterList.get(1)).getExposure();
                    progress = valueToProgress(-2.0f, 0.0f, 2.0f, value);
                }
            }
        }
        return progress;
    }

    public final void setExposure(int progress) {
        if(imageView != null) {
            // Progress 50 gives 0 - 50 × 2 / 100 = -1.0, the inverse of the getter's example.
            float value = progressToValue(-2.0f, 0.0f, 2.0f, progress);
            GPUImageFilter imageFilter = imageView.getFilter();
            if(imageFilter != null) {
                if(imageFilter instanceof GPUImageFilterGroup) {
                    GPUImageFilterGroup filterGroup = (GPUImageFilterGroup) imageFilter;
                    List<GPUImageFilter> filterList = filterGroup.getFilters();
                    GPUImageExposureFilter exposureFilter = (GPUImageExposureFilter) filterList.get(1);
                    exposureFilter.setExposure(value);

                    exposure = value;

                    imageView.requestRender(); // reapply
                }
            }
        }
    }

    public final int getSaturation() {
        // Saturation uses the same 0..1..2 mapping as contrast, read from list index 2.
        int progress = 100;
        if(imageView != null) {
            GPUImageFilter imageFilter = imageView.getFilter();
            if(imageFilter != null) {
                if(imageFilter instanceof GPUImageFilterGroup) {
                    GPUImageFilterGroup filterGroup = (GPUImageFilterGroup) imageFilter;
                    List<GPUImageFilter> filterList = filterGroup.getFilters();
                    float value = ((GPUImageSaturationFilter) filterList.get(2)).getSaturation();
                    progress = valueToProgress(0.0f, 1.0f, 2.0f, value);
                }
            }
        }
        return progress;
    }

    public final void setSaturation(int progress) {
        if(imageView != null) {
            // Progress 0 gives 1.0 - 100 × 1.0 / 100 = 0.0, and 200 gives 2.0.
            float value = progressToValue(0.0f, 1.0f, 2.0f, progress);
            GPUImageFilter imageFilter = imageView.getFilter();
            if(imageFilter != null) {
                if(imageFilter instanceof GPUImageFilterGroup) {
                    GPUImageFilterGroup filterGroup = (GPUImageFilterGroup) imageFilter;
                    List<GPUImageFilter> filterList = filterGroup.getFilters();
                    GPUImageSaturationFilter saturationFilter = (GPUImageSaturationFilter) filterList.get(2);
                    saturationFilter.setSaturation(value);

                    saturation = value;

                    imageView.requestRender(); // reapply
                }
            }
        }
    }

    public final int getSharpness() {
        // Sharpness spans -4..4 around 0 at list index 3, so each progress step is 0.04; sharpness
        // 2.0 gives progress 150.
        int progress = 100;
        if(imageView != null) {
            GPUImageFilter imageFilter = imageView.getFilter();
            if(imageFilter != null) {
                if(imageFilter instanceof GPUImageFilterGroup) {
                    GPUImageFilterGroup filterGroup = (GPUImageFilterGroup) imageFilter;
                    List<GPUImageFilter> filterList = filterGroup.getFilters();
                    float value = ((GPUImageSharpenFilter) filterList.get(3)).getSharpness();
                    progress = valueToProgress(-4.0f, 0.0f, 4.0f, value);
                }
            }
        }
        return progress;
    }

    public final void setSharpness(int progress) {
        if(imageView != null) {
            // Progress 25 gives 0 - 75 × 4 / 100 = -3.0.
            float value = progressToValue(-4.0f, 0.0f, 4.0f, progress);
            GPUImageFilter imageFilter = imageView.getFilter();
            if(imageFilter != null) {
                if(imageFilter instanceof GPUImageFilterGroup) {
                    GPUImageFilterGroup filterGroup = (GPUImageFilterGroup) imageFilter;
                    List<GPUImageFilter> filterList = filterGroup.getFilters();
                    GPUImageSharpenFilter sharpenFilter = (GPUImageSharpenFilter) filterList.get(3);
                    sharpenFilter.setSharpness(value);

                    sharpness = value;

                    imageView.requestRender(); // reapply
                }
            }
        }
    }

    public final int getBrightness() {
        // Brightness spans -0.5..0.5 around 0 at list index 4, a step of 0.005; brightness 0.25
        // gives progress 150.
        int progress = 100;
        if(imageView != null) {
            GPUImageFilter imageFilter = imageView.getFilter();
            if(imageFilter != null) {
                if(imageFilter instanceof GPUImageFilterGroup) {
                    GPUImageFilterGroup filterGroup = (GPUImageFilterGroup) imageFilter;
                    List<GPUImageFilter> filterList = filterGroup.getFilters();
                    float value = ((GPUImageBrightnessFilter) filterList.get(4)).getBrightness();
                    progress = valueToProgress(-0.5f, 0.0f, 0.5f, value);
                }
            }
        }
        return progress;
    }

    public final void setBrightness(int progress) {
        if(imageView != null) {
            // Progress 120 gives 0 + 20 × 0.5 / 100 = 0.1.
            float value = progressToValue(-0.5f, 0.0f, 0.5f, progress);
            GPUImageFilter imageFilter = imageView.getFilter();
            if(imageFilter != null) {
                if(imageFilter instanceof GPUImageFilterGroup) {
                    GPUImageFilterGroup filterGroup = (GPUImageFilterGroup) imageFilter;
                    List<GPUImageFilter> filterList = filterGroup.getFilters();
                    GPUImageBrightnessFilter brightnessFilter = (GPUImageBrightnessFilter) filterList.get(4);
                    brightnessFilter.setBrightness(value);

                    brightness = value;

                    imageView.requestRender(); // reapply
                }
            }
        }
    }

    public final int getHue() {
        // Hue spans -180..180 around 0 at list index 5, a step of 1.8; hue 90 gives progress 150.
        int progress = 100;
        if(imageView != null) {
            GPUImageFilter imageFilter = imageView.getFilter();
            if(imageFilter != null) {
                if(imageFilter instanceof GPUImageFilterGroup) {
                    GPUImageFilterGroup filterGroup = (GPUImageFilterGroup) imageFilter;
                    List<GPUImageFilter> filterList = filterGroup.getFilters();
                    float value = ((GPUImageHueFilter) filterList.get(5)).getHue();
                    progress = valueToProgress(-180.0f, 0.0f, 180.0f, value);
                }
            }
        }
        return progress;
    }

    public final void setHue(int progress) {
        if(imageView != null) {
            // Progress 0 gives 0 - 100 × 180 / 100 = -180, and 200 gives 180.
            float value = progressToValue(-180.0f, 0.0f, 180.0f, progress);
            GPUImageFilter imageFilter = imageView.getFilter();
            if(imageFilter != null) {
                if(imageFilter instanceof GPUImageFilterGroup) {
                    GPUImageFilterGroup filterGroup = (GPUImageFilterGroup) imageFilter;
                    List<GPUImageFilter> filterList = filterGroup.getFilters();
                    GPUImageHueFilter hueFilter = (GPUImageHueFilter) filterList.get(5);
                    hueFilter.setHue(value);

                    hue = value;

                    imageView.requestRender(); // reapply
                }
            }
        }
    }

    // Progress runs 0..200 with 100 as the neutral value; each half maps linearly onto its side of the range.
    private static float progressToValue(float minimum, float normal, float maximum, int progress) {
        float result = normal;
        // Progress outside 0..200 extrapolates past the ends; e.g. 250 with -0.5..0.5 gives 0.75.
        // The seek bar's max of 200 keeps input from the UI in range.
        int d = progress - 100;
        if(d > 0) {
            result += Math.abs(d) * (maximum - normal) / 100.0f;
        } else if(d < 0) {
            result -= Math.abs(d) * (normal - minimum) / 100.0f;
        }
        return result;
    }

    /**
     * Inverse of progressToValue: the offset from normal, taken as a fraction of the half-range on
     * its side, times 100, then shifted by 100. The int cast truncates toward zero on both sides;
     * e.g. contrast 1.507 gives 50.7 → 50 → 150, and 0.493 gives -50.7 → -50 → 50.
     */
    private static int valueToProgress(float minimum, float normal, float maximum, float value) {
        int result = 0;
        if(value > normal) {
            result = (int) ((value - normal) / (maximum - normal) * 100);
        } else if(value < normal) {
            result = (int) ((value - normal) / (normal - minimum) * 100);
        }
        result += 100;
        return result;
    }

    public final void save(GPUImageView.OnPictureSavedListener callback) {
        // Writes the filtered image as PNG at the bitmap's size, not the scaled view size, to the
        // path BitmapScaleUtils.getPath gives for outputUri. Without a view, an output URI, a
        // valid size or a non-empty path nothing is written and callback is never called.
        if(imageView != null) {
            if(outputUri != null) {
                if(!BitmapScaleUtils.isInvalidSize(new int[]{imageWidth, imageHeight})) {
                    String path = BitmapScaleUtils.getPath(activity, outputUri);
                    if(!TextUtils.isEmpty(path)) {
                        imageView.saveToFile(path, Bitmap.CompressFormat.PNG, imageWidth, imageHeight, callback);
                    }
                }
            }
        }
    }

    public final void showValueLabel(int progress) {
        if(valueLabel != null) {
            if(valueLabel.getVisibility() != View.VISIBLE) {
                valueLabel.setVisibility(View.VISIBLE);
            }
            // The value is shown relative to neutral: progress 150 reads 50 and 0 reads -100.
            valueLabel.setText(String.valueOf(progress - 100));
            // Cancel, then reschedule message 1, so each call pushes it back by hideDelay; during
            // a drag it keeps moving forward.
            if(activity.hasPendingMessage(1)) {
                activity.cancelPendingMessage(1);
            }
            activity.scheduleDelayedMessage(1, hideDelay);

            // A running fade-out is stopped so it cannot hide the label while new values arrive.
            if(fadeOutAnimator != null) {
                if(fadeOutAnimator.isRunning()) {
                    fadeOutAnimator.stop(true);
                }
            }
            // labelShown changes only inside the animation listeners, never at the moment an
            // animation is started.
            if(!labelShown) {
                // A fade-in starts only when none is running, so repeated calls during a drag
                // don't stack animations.
                if(fadeInAnimator == null || !fadeInAnimator.isRunning()) {
                    final com.daimajia.androidanimations.library.fading_entrances.FadeInAnimator inAnim = new com.daimajia.androidanimations.library.fading_entrances.FadeInAnimator();
                    fadeInAnimator = YoYo.with(inAnim).duration(animDuration).withListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
                        @Override
                        public final void onAnimationStart(com.nineoldandroids.animation.Animator animator) {

                        }

                        @Override
                        public final void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
                            labelShown = true;
                        }

                        @Override
                        public final void onAnimationCancel(com.nineoldandroids.animation.Animator animator) {

                        }
                    }).playOn(valueLabel);
                }
            }
        }
    }

    public final void hideValueLabel() {
        if(valueLabel != null) {
            // Stopping a running fade-in first keeps the two fades from running at once.
            if(fadeInAnimator != null) {
                if(fadeInAnimator.isRunning()) {
                    fadeInAnimator.stop(true);
                }
            }
            if(labelShown) {
                // Fades out only when the label was fully shown and no fade-out is already
                // running.
                if(fadeOutAnimator == null || !fadeOutAnimator.isRunning()) {
                    final com.daimajia.androidanimations.library.fading_exits.FadeOutAnimator outAnim = new com.daimajia.androidanimations.library.fading_exits.FadeOutAnimator();
                    fadeOutAnimator = YoYo.with(outAnim).duration(animDuration).withListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
                        @Override
                        public final void onAnimationStart(com.nineoldandroids.animation.Animator animator) {

                        }

                        @Override
                        public final void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
                            if(valueLabel != null) {
                                // INVISIBLE keeps the label's layout space; showValueLabel sets it
                                // VISIBLE again before fading in.
                                valueLabel.setVisibility(View.INVISIBLE);
                            }
                            labelShown = false;
                        }

                        @Override
                        public final void onAnimationCancel(com.nineoldandroids.animation.Animator animator) {

                        }
                    }).playOn(valueLabel);
                }
            }
        }
    }

    private void showOriginal(boolean original) {
        if(imageView != null) {
            // A plain GPUImageFilter shows the photo unadjusted while pressed. On release a fresh
            // group is built from the fields, replacing the filter objects installed before the
            // touch.
            if(original) {
                imageView.setFilter(new GPUImageFilter());
            } else {
                imageView.setFilter(buildFilter(contrast, exposure, saturation, sharpness, brightness, hue));
            }
        }
    }
}
