// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter of GPUImage for Android
// (needs OpenGL, which Robolectric lacks), on the CPU: each colour times (1 + 4 * sharpness), less
// its four neighbours times the sharpness (-4..4, 0 keeps the image).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSharpenFilter extends GPUImageFilter {

    private float sharpness;

    public GPUImageSharpenFilter(float sharpness) {
        this.sharpness = sharpness;
    }

    /** Sets the sharpness. */
    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
    }

    /** The sharpness. */
    public float getSharpness() {
        return sharpness;
    }

    @Override
    protected void apply(int[] pixels, int width, int height) {
        int[] source = pixels.clone();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int center = source[y * width + x];
                int left = source[y * width + Math.max(x - 1, 0)];
                int right = source[y * width + Math.min(x + 1, width - 1)];
                int top = source[Math.max(y - 1, 0) * width + x];
                int bottom = source[Math.min(y + 1, height - 1) * width + x];
                // Keeps the centre pixel's alpha; the library's shader takes the alpha of the
                // pixel below.
                int result = center & 0xff000000;
                for (int shift = 0; shift <= 16; shift += 8) {
                    float edges = ((left >> shift) & 0xff) + ((right >> shift) & 0xff)
                            + ((top >> shift) & 0xff) + ((bottom >> shift) & 0xff);
                    float v = ((center >> shift) & 0xff) * (1 + 4 * sharpness) - edges * sharpness;
                    result |= ColorFilter.channel(v / 255f) << shift;
                }
                pixels[y * width + x] = result;
            }
        }
    }
}
