// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter of GPUImage for Android
// (needs OpenGL, which Robolectric lacks), on the CPU. The lookup table is a square of 8 x 8
// tiles: the blue of a colour picks the tile (between two tiles, the result is mixed), red and
// green the place in it. The result is mixed with the colour by the intensity (0..1).
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageLookupFilter extends GPUImageFilter {

    private float intensity;
    private int[] table;
    private int tableWidth;

    public GPUImageLookupFilter() {
        this(1.0f);
    }

    public GPUImageLookupFilter(float intensity) {
        this.intensity = intensity;
    }

    /** Sets the lookup table. */
    public void setBitmap(Bitmap bitmap) {
        tableWidth = bitmap.getWidth();
        table = new int[tableWidth * bitmap.getHeight()];
        bitmap.getPixels(table, 0, tableWidth, 0, 0, tableWidth, bitmap.getHeight());
    }

    /** Sets the intensity. */
    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    @Override
    protected void apply(int[] pixels, int width, int height) {
        if (table == null) {
            return;
        }
        int tile = tableWidth / 8;
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            float blue = (p & 0xff) / 255f * 63f;
            int quad1 = (int) Math.floor(blue);
            int quad2 = (int) Math.ceil(blue);
            int color1 = look(quad1, p, tile);
            int color2 = look(quad2, p, tile);
            float f = blue - quad1;
            int result = p & 0xff000000;
            for (int shift = 0; shift <= 16; shift += 8) {
                float original = (p >> shift) & 0xff;
                float looked = ((color1 >> shift) & 0xff) * (1 - f) + ((color2 >> shift) & 0xff) * f;
                result |= Math.round(original + (looked - original) * intensity) << shift;
            }
            pixels[i] = result;
        }
    }

    private int look(int quad, int color, int tile) {
        // Picks the nearest texel in the tile. The library's shader samples with linear filtering,
        // so red and green values between texels are mixed.
        int x = (quad % 8) * tile + Math.round(((color >> 16) & 0xff) / 255f * (tile - 1));
        int y = (quad / 8) * tile + Math.round(((color >> 8) & 0xff) / 255f * (tile - 1));
        return table[y * tableWidth + x];
    }
}
