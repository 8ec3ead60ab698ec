// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter of GPUImage for Android
// (needs OpenGL, which Robolectric lacks), on the CPU: adds the brightness (-1..1) to each colour.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBrightnessFilter extends ColorFilter {

    public GPUImageBrightnessFilter(float brightness) {
        super(brightness);
    }

    public void setBrightness(float brightness) {
        setValue(brightness);
    }

    public float getBrightness() {
        return getValue();
    }

    @Override
    void adjust(float[] rgb, float brightness) {
        for (int i = 0; i < 3; i++) {
            rgb[i] += brightness;
        }
    }
}
