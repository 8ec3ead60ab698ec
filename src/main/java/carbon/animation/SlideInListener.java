/*
 * Sets alpha to the animated value and pushes the view down by (1 - value) times half its height.
 * For a 100 px view at value 0.4, alpha is 0.4 and the offset is 30 px.
 */
package carbon.animation;

import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;

final class SlideInListener implements ValueAnimator.AnimatorUpdateListener {
    private View view;

    SlideInListener(View view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        com.nineoldandroids.view.ViewHelper.setAlpha(view, (float) animation.getAnimatedValue());
        com.nineoldandroids.view.ViewHelper.setTranslationY(view, (1 - (float) animation.getAnimatedValue()) * (view.getHeight() / 2.0f));
    }
}
