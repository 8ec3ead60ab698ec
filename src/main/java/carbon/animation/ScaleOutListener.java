/*
 * Sets the view's alpha and both scale axes to the animated value. Because hide animates that
 * value toward 0, the view shrinks while it fades out.
 */
package carbon.animation;

import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;

final class ScaleOutListener implements ValueAnimator.AnimatorUpdateListener {
    private View view;

    ScaleOutListener(View view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        com.nineoldandroids.view.ViewHelper.setAlpha(view, (float) animation.getAnimatedValue());
        com.nineoldandroids.view.ViewHelper.setScaleX(view, (float) animation.getAnimatedValue());
        com.nineoldandroids.view.ViewHelper.setScaleY(view, (float) animation.getAnimatedValue());
    }
}
