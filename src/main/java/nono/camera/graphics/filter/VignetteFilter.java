/*
 * Multiplies an edge texture over the image. setTexture stores the bitmap, and apply scales it to
 * the image size and moves each colour channel towards the product, by the texture's alpha.
 */
package nono.camera.graphics.filter;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * 暗角: multiplies the image with a second image, the edge texture, stretched over it. Where the
 * texture is transparent the image stays as it is.
 */
public class VignetteFilter extends GPUImageFilter {

    private Bitmap texture;

    public VignetteFilter() {
    }

    /**
     * Sets the edge texture.
     */
    public void setTexture(Bitmap bitmap) {
        texture = bitmap;
    }

    @Override
    protected void apply(int[] pixels, int width, int height) {
        // With no texture, or a recycled one, the pixels are left unchanged.
        if (texture == null || texture.isRecycled()) {
            return;
        }
        // A scaled copy of the texture is made on every apply.
        final Bitmap edge = Bitmap.createScaledBitmap(texture, width, height, true);
        final int[] overlay = new int[width * height];
        edge.getPixels(overlay, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            final int p = pixels[i];
            final int o = overlay[i];
            final float alpha = (o >>> 24) / 255f;
            // The image's own alpha is kept, and only the shifts 0, 8 and 16 (blue, green and red)
            // are blended. Example: base 200 under a texture channel of 128 gives about 100, and
            // at texture alpha 0.5 the result is 150.
            int result = p & 0xff000000;
            for (int shift = 0; shift <= 16; shift += 8) {
                final float base = (p >> shift) & 0xff;
                final float multiplied = base * ((o >> shift) & 0xff) / 255f;
                result |= Math.round(base + (multiplied - base) * alpha) << shift;
            }
            pixels[i] = result;
        }
    }
}
