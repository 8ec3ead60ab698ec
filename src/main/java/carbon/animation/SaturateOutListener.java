/*
 * Mirror of the saturate-in listener for hiding. It recomputes the saturation and scale matrices
 * on every frame from the shared animator and replaces the ImageView's color filter with their
 * product.
 */
package carbon.animation;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.nineoldandroids.animation.ValueAnimator;

final class SaturateOutListener implements ValueAnimator.AnimatorUpdateListener {
    private AccelerateDecelerateInterpolator interpolator;
    private ValueAnimator animator;
    private ImageView imageView;
    private ColorMatrix saturationMatrix;
    private ColorMatrix scaleMatrix;

    SaturateOutListener(ValueAnimator animator, AccelerateDecelerateInterpolator interpolator, ImageView imageView) {
        this.animator = animator;
        this.interpolator = interpolator;
        this.imageView = imageView;
        saturationMatrix = new ColorMatrix();
        scaleMatrix = new ColorMatrix();
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float progress = animator.getAnimatedFraction();
        saturationMatrix.setSaturation((float) animator.getAnimatedValue());
        // Feeding 1 - progress runs the curve backward. k stays 1 until progress 0.25 and then
        // rises toward 2. For example, progress 0.625 gives input 0.5 and k 1.5.
        float k = 2 - interpolator.getInterpolation(Math.min((1 - progress) * 4 / 3, 1));
        // Alpha stays 1 until progress 0.5 and then eases down to 0 at the end.
        scaleMatrix.setScale(k, k, k, interpolator.getInterpolation(Math.min((1 - progress) * 2, 1)));
        saturationMatrix.preConcat(scaleMatrix);
        imageView.setColorFilter(new ColorMatrixColorFilter(saturationMatrix));
    }
}
