/*
 * Mutable settings for one blur pass, defaulting to radius 25 and sampling 1. The copy constructor
 * copies every field but shares the same Matrix instance with the source.
 */
package nono.camera.blur;

import android.graphics.Matrix;

/**
 * Parameters of one blur pass: the input size, the radius (at most 25 a pass), the down-sampling
 * factor and the matrix of the layer the blur is drawn into.
 */
public final class BlurParams {
    public int width;
    public int height;
    public int radius = 25;
    public int sampling = 1;
    public Matrix matrix;

    public BlurParams() {
    }

    public BlurParams(BlurParams other) {
        width = other.width;
        height = other.height;
        radius = other.radius;
        sampling = other.sampling;
        matrix = other.matrix;
    }
}
