/*
 * Pulses the target smaller: scaleX and scaleY go from 1 to 0.8 and back to 1 at the same time, so
 * the view returns to its normal size when the animation ends.
 */
package nono.camera.anim;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * The share panel's toggle icon shrinks a little and comes back while the extra share row folds
 * away.
 */
public final class ShrinkEffect extends BaseViewAnimator {

    @Override
    protected final void prepare(View target) {
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "scaleX", 1, 0.8f, 1),
                ObjectAnimator.ofFloat(target, "scaleY", 1, 0.8f, 1));
    }
}
