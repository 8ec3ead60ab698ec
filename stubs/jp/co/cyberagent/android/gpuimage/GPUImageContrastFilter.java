// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter of GPUImage for Android
// (needs OpenGL, which Robolectric lacks), on the CPU: scales each colour's distance from 0.5 by
// the contrast (0..4, 1 keeps the image).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageContrastFilter extends ColorFilter {

    public GPUImageContrastFilter(float contrast) {
        super(contrast);
    }

    public void setContrast(float contrast) {
        setValue(contrast);
    }

    public float getContrast() {
        return getValue();
    }

    @Override
    void adjust(float[] rgb, float contrast) {
        for (int i = 0; i < 3; i++) {
            rgb[i] = (rgb[i] - 0.5f) * contrast + 0.5f;
        }
    }
}
