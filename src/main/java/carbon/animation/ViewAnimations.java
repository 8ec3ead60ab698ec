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

import com.d.a.m;
import com.facebook.ads.d;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

public class ViewAnimations implements m.b {
    final View view;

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

        public static int[] values() {
            return VALUES.clone();
        }

        protected AnimationType() {
        }
    }

    // The listener is not attached to show animations.
    public static com.d.a.a_2 show(View view, int animation, com.d.a.a_2.a_3 animatorListener) {
        m animator = null;
        switch (animation) {
            case AnimationType.SATURATE:
                if (view instanceof ImageView) {
                    final ImageView imageView = (ImageView) view;
                    animator = m.b(0, 1);
                    final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
                    animator.a(interpolator);
                    animator.b(800);
                    animator.a(new SaturateInListener(animator, interpolator, imageView));
                    animator.a();
                } else animator = fadeIn(view, null);
                break;
            case AnimationType.SLIDE:
                animator = m.b(com.d.c.a_2.a(view), 1f);
                animator.b(200);
                animator.a(new DecelerateInterpolator());

                animator.a(new SlideInListener(view));
                animator.a();
                break;
            case AnimationType.FADE:
                animator = fadeIn(view, null);
                break;
            case AnimationType.SCALE:
                animator = m.b(com.d.c.a_2.a(view), 1f);
                animator.b(200);
                animator.a(new DecelerateInterpolator());
                animator.a(new ScaleInListener(view));
                animator.a();
                break;
        }
        return animator;
    }

    public static com.d.a.a_2 hide(View view, int animation, com.d.a.a_2.a_3 animatorListener) {
        m animator = null;
        switch (animation) {
            case AnimationType.SATURATE:
                if (view instanceof ImageView) {
                    final ImageView imageView = (ImageView) view;
                    animator = m.b(1, 0);
                    final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
                    animator.a(interpolator);
                    animator.b(800);
                    if (animatorListener != null)
                        animator.a(animatorListener);
                    animator.a(new SaturateOutListener(animator, interpolator, imageView));
                    animator.a();
                } else animator = fadeOut(view, animatorListener);
                break;
            case AnimationType.SLIDE:
                animator = m.b(com.d.c.a_2.a(view), 0f);
                animator.b(200);
                animator.a(new DecelerateInterpolator());
                if (animatorListener != null)
                    animator.a(animatorListener);
                animator.a(new SlideOutListener(view));
                animator.a();
                break;
            case AnimationType.FADE:
                animator = fadeOut(view, animatorListener);
                break;
            case AnimationType.SCALE:
                animator = m.b(com.d.c.a_2.a(view), 0f);
                animator.b(200);
                animator.a(new DecelerateInterpolator());
                if (animatorListener != null)
                    animator.a(animatorListener);
                animator.a(new ScaleOutListener(view));
                animator.a();
                break;
            default:
                if (animatorListener != null)
                    animatorListener.a(null);
        }
        return animator;
    }

    private static m fadeIn(View view, com.d.a.a_2.a_3 animatorListener) {
        m animator = m.b(com.d.c.a_2.a(view), 1f);
        animator.b(200);
        animator.a(new DecelerateInterpolator());
        if (animatorListener != null)
            animator.a(animatorListener);
        animator.a(new ViewAnimations(view));
        animator.a();
        return animator;
    }

    private static m fadeOut(final View view, com.d.a.a_2.a_3 animatorListener) {
        final m animator = m.b(com.d.c.a_2.a(view), 0f);
        animator.b(200);
        animator.a(new DecelerateInterpolator());
        if (animatorListener != null)
            animator.a(animatorListener);
        animator.a(new m.b() {
            @Override
            public void a(m anim) {
                com.d.c.a_2.a(view, (float) anim.g());
            }
        });
        animator.a();
        return animator;
    }

    private ViewAnimations(View view) {
        this.view = view;
    }

    @Override
    public void a(m animation) {
        com.d.c.a_2.a(view, (float) animation.g());
    }

    public static float lerp(float t, float a, float b) {
        return b * t + a * (1 - t);
    }

    public static void clearWebView(WebView webView) {
        webView.loadUrl("about:blank");
        webView.clearCache(true);
    }

    public static String getAdsIdentifier() {
        String adID = d.a();
        if (TextUtils.isEmpty(adID))
            return "";
        return String.format("", adID);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void allowMixedContent(WebView view) {
        WebSettings webSettings = view.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        } else {
            try {
                //noinspection JavaReflectionMemberAccess
                Method method = WebSettings.class.getMethod("setMixedContentMode");
                method.invoke(webSettings, /* MIXED_CONTENT_ALWAYS_ALLOW */ 0);
            } catch (Exception ignore) {
            }
        }
    }

    public static <T> T callWithLaxPolicy(Callable<T> callable) throws Exception {
        final StrictMode.ThreadPolicy old = StrictMode.getThreadPolicy();
        try {
            StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
            return callable.call();
        } finally {
            StrictMode.setThreadPolicy(old);
        }
    }

    public static int dpToPixels(Context context, int dp) {
        return Math.round(context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT * dp);
    }

}
