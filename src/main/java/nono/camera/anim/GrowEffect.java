/*
 * Pulses the target larger: scaleX and scaleY go from 1 to 1.2 and back to 1 together, so the view
 * grows evenly and ends at its normal size.
 */
package nono.camera.anim;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * The share panel's toggle icon grows a little and comes back while the extra share row opens.
 */
public final class GrowEffect extends BaseViewAnimator {

    @Override
    protected final void prepare(View target) {
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "scaleX", 1, 1.2f, 1),
                ObjectAnimator.ofFloat(target, "scaleY", 1, 1.2f, 1));
    }
}
