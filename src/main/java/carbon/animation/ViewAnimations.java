/*
 * Starts show and hide animations on views and bundles a few view and platform helpers. show and
 * hide choose a branch by an AnimationType constant and build a ValueAnimator. They attach the
 * caller's lifecycle listener and then a per-frame listener, start the animator and return it so
 * callers can cancel or query it. The fade, slide and scale branches start from the view's current
 * alpha, so a hide that interrupts a show continues smoothly instead of jumping. The class also
 * serves as the per-frame listener for fade-in and holds the target view.
 */
package carbon.animation;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.nineoldandroids.animation.ValueAnimator;
import com.facebook.ads.Ad;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

public class ViewAnimations implements ValueAnimator.AnimatorUpdateListener {
    /**
     * The view whose alpha is set on every frame when an instance acts as the fade-in update
     * listener.
     */
    final View view;

    /**
     * Integer constants for the animation kinds accepted by show and hide. Any value with no
     * matching case, including none, falls to the default branch.
     */
    public static final class AnimationType {
        private static int none = 1;

        public static final int FADE = 2;
        public static final int SCALE = 3;
        public static final int SLIDE = 4;
        public static final int SATURATE = 5;

        private static final int[] VALUES = {
                none,
                FADE,
                SCALE,
                SLIDE,
                SATURATE,
        };

        /**
         * Returns a copy, so callers cannot change the shared array.
         */
        public static int[] values() {
            return VALUES.clone();
        }

        protected AnimationType() {
        }
    }

    /**
     * Returns the started animator, or null when the type matches no case. In that case the
     * listener's onAnimationEnd is called at once with a null animator, so listeners must accept
     * null.
     */
    public static com.nineoldandroids.animation.Animator show(View view, int animation, com.nineoldandroids.animation.Animator.AnimatorListener animatorListener) {
        ValueAnimator animator = null;
        switch (animation) {
            case AnimationType.SATURATE:
                // The color filter needs an ImageView; any other view gets a plain fade-in
                // instead.
                if (view instanceof ImageView) {
                    final ImageView imageView = (ImageView) view;
                    // The animated value from 0 to 1 is the saturation level. SaturateInListener
                    // reads the same animator's fraction for its RGB and alpha curves.
                    animator = ValueAnimator.ofFloat(0, 1);
                    final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
                    animator.setInterpolator(interpolator);
                    animator.setDuration(800);
                    // The caller's listener is added before start so it also receives
                    // onAnimationStart.
                    if (animatorListener != null)
                        animator.addListener(animatorListener);
                    animator.addUpdateListener(new SaturateInListener(animator, interpolator, imageView));
                    animator.start();
                } else animator = fadeIn(view, animatorListener);
                break;
            case AnimationType.SLIDE:
                // Starting from the current alpha means a show that interrupts a hide resumes from
                // where the hide stopped. A view that is already fully visible gets a range from 1
                // to 1.
                animator = ValueAnimator.ofFloat(com.nineoldandroids.view.ViewHelper.getAlpha(view), 1f);
                animator.setDuration(200);
                animator.setInterpolator(new DecelerateInterpolator());
                if (animatorListener != null)
                    animator.addListener(animatorListener);
                animator.addUpdateListener(new SlideInListener(view));
                animator.start();
                break;
            case AnimationType.FADE:
                animator = fadeIn(view, animatorListener);
                break;
            case AnimationType.SCALE:
                animator = ValueAnimator.ofFloat(com.nineoldandroids.view.ViewHelper.getAlpha(view), 1f);
                animator.setDuration(200);
                animator.setInterpolator(new DecelerateInterpolator());
                if (animatorListener != null)
                    animator.addListener(animatorListener);
                animator.addUpdateListener(new ScaleInListener(view));
                animator.start();
                break;
            default:
                if (animatorListener != null)
                    animatorListener.onAnimationEnd(null);
        }
        return animator;
    }

    /**
     * Mirror of show: the same branches animate toward 0 and use the Out listeners. An unknown
     * type again returns null and calls onAnimationEnd(null) at once.
     */
    public static com.nineoldandroids.animation.Animator hide(View view, int animation, com.nineoldandroids.animation.Animator.AnimatorListener animatorListener) {
        ValueAnimator animator = null;
        switch (animation) {
            case AnimationType.SATURATE:
                if (view instanceof ImageView) {
                    final ImageView imageView = (ImageView) view;
                    // Saturation runs from 1 to 0, so the image ends grayscale and, through
                    // SaturateOutListener's alpha curve, transparent.
                    animator = ValueAnimator.ofFloat(1, 0);
                    final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
                    animator.setInterpolator(interpolator);
                    animator.setDuration(800);
                    if (animatorListener != null)
                        animator.addListener(animatorListener);
                    animator.addUpdateListener(new SaturateOutListener(animator, interpolator, imageView));
                    animator.start();
                } else animator = fadeOut(view, animatorListener);
                break;
            case AnimationType.SLIDE:
                animator = ValueAnimator.ofFloat(com.nineoldandroids.view.ViewHelper.getAlpha(view), 0f);
                animator.setDuration(200);
                animator.setInterpolator(new DecelerateInterpolator());
                if (animatorListener != null)
                    animator.addListener(animatorListener);
                animator.addUpdateListener(new SlideOutListener(view));
                animator.start();
                break;
            case AnimationType.FADE:
                animator = fadeOut(view, animatorListener);
                break;
            case AnimationType.SCALE:
                animator = ValueAnimator.ofFloat(com.nineoldandroids.view.ViewHelper.getAlpha(view), 0f);
                animator.setDuration(200);
                animator.setInterpolator(new DecelerateInterpolator());
                if (animatorListener != null)
                    animator.addListener(animatorListener);
                animator.addUpdateListener(new ScaleOutListener(view));
                animator.start();
                break;
            default:
                if (animatorListener != null)
                    animatorListener.onAnimationEnd(null);
        }
        return animator;
    }

    /**
     * Eases alpha from its current value to 1 over 200 ms, using a new ViewAnimations instance as
     * the per-frame listener.
     */
    private static ValueAnimator fadeIn(View view, com.nineoldandroids.animation.Animator.AnimatorListener animatorListener) {
        ValueAnimator animator = ValueAnimator.ofFloat(com.nineoldandroids.view.ViewHelper.getAlpha(view), 1f);
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        if (animatorListener != null)
            animator.addListener(animatorListener);
        animator.addUpdateListener(new ViewAnimations(view));
        animator.start();
        return animator;
    }

    /**
     * Same as fadeIn but toward 0, with an anonymous listener that sets alpha. view is final so
     * the inner class can capture it.
     */
    private static ValueAnimator fadeOut(final View view, com.nineoldandroids.animation.Animator.AnimatorListener animatorListener) {
        final ValueAnimator animator = ValueAnimator.ofFloat(com.nineoldandroids.view.ViewHelper.getAlpha(view), 0f);
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        if (animatorListener != null)
            animator.addListener(animatorListener);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator anim) {
                com.nineoldandroids.view.ViewHelper.setAlpha(view, (float) anim.getAnimatedValue());
            }
        });
        animator.start();
        return animator;
    }

    /**
     * Private, so instances are created only by fadeIn.
     */
    private ViewAnimations(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        com.nineoldandroids.view.ViewHelper.setAlpha(view, (float) animation.getAnimatedValue());
    }

    /**
     * Linear interpolation that gives a at t 0 and b at t 1. For t 0.25, a 10 and b 20 it returns
     * 5 + 7.5 = 12.5. t is not clamped, so values outside 0 to 1 extrapolate.
     */
    public static float lerp(float t, float a, float b) {
        return b * t + a * (1 - t);
    }

    /**
     * Navigates to a blank page, then clears the cache; passing true also removes the cache files
     * on disk.
     */
    public static void clearWebView(WebView webView) {
        webView.loadUrl("about:blank");
        webView.clearCache(true);
    }

    public static String getAdsIdentifier() {
        String adID = Ad.getAdvertisingId();
        if (TextUtils.isEmpty(adID))
            return "";
        return String.format("", adID);
    }

    /**
     * Lets the WebView load insecure subresources on secure pages. On API 21 and above it calls
     * setMixedContentMode directly.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void allowMixedContent(WebView view) {
        WebSettings webSettings = view.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        } else {
            // Below API 21 a reflective call is attempted, and any exception is swallowed, so this
            // branch never throws.
            try {
                //noinspection JavaReflectionMemberAccess
                Method method = WebSettings.class.getMethod("setMixedContentMode");
                method.invoke(webSettings, /* MIXED_CONTENT_ALWAYS_ALLOW */ 0);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Runs the callable under the lax thread policy, which permits disk and network access on the
     * calling thread. Returns the callable's result or rethrows its exception.
     */
    public static <T> T callWithLaxPolicy(Callable<T> callable) throws Exception {
        final StrictMode.ThreadPolicy old = StrictMode.getThreadPolicy();
        try {
            StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
            return callable.call();
        } finally {
            // finally restores the previous policy even when call throws, so the relaxed policy
            // never outlives the call.
            StrictMode.setThreadPolicy(old);
        }
    }

    /**
     * Scales dp by the screen's physical horizontal dpi over the 160 dpi baseline and rounds the
     * result. For example, xdpi 320 and 10 dp give 20 px. It uses xdpi rather than the density
     * bucket.
     */
    public static int dpToPixels(Context context, int dp) {
        return Math.round(context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT * dp);
    }

}
