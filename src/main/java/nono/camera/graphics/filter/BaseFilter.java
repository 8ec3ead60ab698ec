/*
 * A vignette-style blur on ARGB pixel arrays. apply blurs a copy of the image with two
 * one-dimensional box passes, rows first and then columns. It then blends each original pixel
 * towards its blurred value by a weight that grows with distance from the centre. boxBlur and mix
 * are the stateless helpers for these two steps.
 */
package nono.camera.graphics.filter;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * 底图模糊: blurs the image towards its edges and leaves the middle sharp. The blur is a box blur
 * (across, then down); each pixel takes more of it the farther it lies from the centre.
 */
public class BaseFilter extends GPUImageFilter {

    public BaseFilter() {
    }

    @Override
    protected void apply(int[] pixels, int width, int height) {
        // The radius is a twentieth of the shorter side and at least 1: a 400 x 300 image gets 15,
        // so each average spans 31 pixels.
        final int radius = Math.max(1, Math.min(width, height) / 20);
        // The blur works on a copy so the sharp pixels are still there for the blend below.
        final int[] blurred = pixels.clone();
        // Step 1 with lineStep width blurs each row; then step width with lineStep 1 blurs each
        // column of the row-blurred copy.
        boxBlur(blurred, width, height, radius, 1, width);
        boxBlur(blurred, width, height, radius, width, 1);

        final float cx = width / 2.0f;
        final float cy = height / 2.0f;
        // The distance from the centre to a corner, which scales d to 0 at the centre and close to
        // 1 in the corner pixels.
        final float maxDistance = (float) Math.hypot(cx, cy);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // sharp within 40 % of the way to a corner, fully blurred at the corners
                final float d = (float) Math.hypot(x + 0.5f - cx, y + 0.5f - cy) / maxDistance;
                // Example: d = 0.7 gives (0.7 - 0.4) / 0.6 = 0.5, an even mix; any d below 0.4
                // clamps to 0.
                final float weight = Math.max(0f, Math.min(1f, (d - 0.4f) / 0.6f));
                final int i = y * width + x;
                pixels[i] = mix(pixels[i], blurred[i], weight);
            }
        }
    }

    /**
     * Averages each line of pixels over 2 * radius + 1 neighbours; step walks along a line and
     * lineStep goes from one line to the next.
     */
    private static void boxBlur(int[] pixels, int width, int height, int radius, int step, int lineStep) {
        final int lines = step == 1 ? height : width;
        final int length = step == 1 ? width : height;
        final int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            final int start = l * lineStep;
            for (int k = 0; k < length; k++) {
                // The line is copied first because the writes below overwrite pixels that later
                // averages in the same line still need.
                line[k] = pixels[start + k * step];
            }
            for (int k = 0; k < length; k++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at both ends of the line, so pixels near an edge average
                // fewer neighbours, and n counts how many.
                for (int j = Math.max(0, k - radius); j <= Math.min(length - 1, k + radius); j++) {
                    final int p = line[j];
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                // Integer division truncates each channel's average.
                pixels[start + k * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    private static int mix(int p, int q, float f) {
        int result = 0;
        // All four bytes, alpha included, are interpolated and rounded; with f between 0 and 1
        // each stays within 0..255.
        for (int shift = 0; shift <= 24; shift += 8) {
            final float a = (p >>> shift) & 0xff;
            final float b = (q >>> shift) & 0xff;
            result |= Math.round(a + (b - a) * f) << shift;
        }
        return result;
    }
}
