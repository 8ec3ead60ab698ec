// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter of GPUImage for Android
// (needs OpenGL, which Robolectric lacks), on the CPU: multiplies each colour by 2 to the power of
// the exposure (-10..10, 0 keeps the image).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageExposureFilter extends ColorFilter {

    public GPUImageExposureFilter(float exposure) {
        super(exposure);
    }

    public void setExposure(float exposure) {
        setValue(exposure);
    }

    public float getExposure() {
        return getValue();
    }

    @Override
    void adjust(float[] rgb, float exposure) {
        float factor = (float) Math.pow(2.0, exposure);
        for (int i = 0; i < 3; i++) {
            rgb[i] *= factor;
        }
    }
}
