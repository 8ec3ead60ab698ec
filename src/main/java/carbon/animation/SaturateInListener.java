package carbon.animation;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.d.a.m;

final class SaturateInListener implements m.b {
    private AccelerateDecelerateInterpolator interpolator;
    private m animator;
    private ImageView imageView;
    private ColorMatrix saturationMatrix;
    private ColorMatrix scaleMatrix;

    SaturateInListener(m animator, AccelerateDecelerateInterpolator interpolator, ImageView imageView) {
        this.animator = animator;
        this.interpolator = interpolator;
        this.imageView = imageView;
        saturationMatrix = new ColorMatrix();
        scaleMatrix = new ColorMatrix();
    }

    @Override
    public final void a(m animation) {
        float progress = animator.h();
        saturationMatrix.setSaturation((float) animator.g());
        float k = 2 - interpolator.getInterpolation(Math.min(4 * progress / 3, 1));
        scaleMatrix.setScale(k, k, k, interpolator.getInterpolation(Math.min(2 * progress, 1)));
        saturationMatrix.preConcat(scaleMatrix);
        imageView.setColorFilter(new ColorMatrixColorFilter(saturationMatrix));
    }
}
