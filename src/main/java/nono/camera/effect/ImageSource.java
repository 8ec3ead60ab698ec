/*
 * A splash animation that takes the image from invisible at 60 % of its size to opaque at full
 * size.
 */
package nono.camera.effect;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * The splash image fades in while it grows to its full size.
 */
public final class ImageSource extends BaseViewAnimator {

    @Override
    protected final void prepare(View target) {
        // playTogether starts the three animators at once, so the fade and the growth stay in
        // step, and equal X and Y scales keep the image's shape.
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 0, 1),
                ObjectAnimator.ofFloat(target, "scaleX", 0.6f, 1),
                ObjectAnimator.ofFloat(target, "scaleY", 0.6f, 1));
    }
}
