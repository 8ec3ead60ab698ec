// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter of GPUImage for Android
// (needs OpenGL, which Robolectric lacks), on the CPU: mixes each colour with its grey by the
// saturation (0 grey, 1 keeps the image, 2 doubles the colour).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSaturationFilter extends ColorFilter {

    public GPUImageSaturationFilter(float saturation) {
        super(saturation);
    }

    public void setSaturation(float saturation) {
        setValue(saturation);
    }

    public float getSaturation() {
        return getValue();
    }

    @Override
    void adjust(float[] rgb, float saturation) {
        float grey = 0.2125f * rgb[0] + 0.7154f * rgb[1] + 0.0721f * rgb[2];
        for (int i = 0; i < 3; i++) {
            rgb[i] = grey + (rgb[i] - grey) * saturation;
        }
    }
}
