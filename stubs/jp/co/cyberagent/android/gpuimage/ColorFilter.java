// Part of the stand-in for GPUImage for Android (needs OpenGL, which Robolectric lacks): the
// common form of its one-value colour filters, run on the CPU pixel by pixel.
package jp.co.cyberagent.android.gpuimage;

abstract class ColorFilter extends GPUImageFilter {

    private float value;

    ColorFilter(float value) {
        this.value = value;
    }

    /** Sets the filter's value. */
    void setValue(float value) {
        this.value = value;
    }

    /** The filter's value. */
    float getValue() {
        return value;
    }

    /** Changes one colour, r, g and b from 0 to 1. */
    abstract void adjust(float[] rgb, float value);

    @Override
    protected void apply(int[] pixels, int width, int height) {
        float[] rgb = new float[3];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            rgb[0] = ((p >> 16) & 0xff) / 255f;
            rgb[1] = ((p >> 8) & 0xff) / 255f;
            rgb[2] = (p & 0xff) / 255f;
            adjust(rgb, value);
            pixels[i] = (p & 0xff000000) | (channel(rgb[0]) << 16) | (channel(rgb[1]) << 8) | channel(rgb[2]);
        }
    }

    static int channel(float v) {
        return Math.round(Math.max(0f, Math.min(1f, v)) * 255f);
    }
}
