// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageHueFilter of GPUImage for Android (needs
// OpenGL, which Robolectric lacks), on the CPU: turns each colour's hue by the given degrees in
// YIQ space, keeping its luma.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHueFilter extends ColorFilter {

    public GPUImageHueFilter(float hue) {
        super(hue);
    }

    public void setHue(float hue) {
        setValue(hue);
    }

    public float getHue() {
        return getValue();
    }

    @Override
    void adjust(float[] rgb, float hue) {
        double angle = Math.toRadians(hue % 360f);
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        float y = 0.299f * rgb[0] + 0.587f * rgb[1] + 0.114f * rgb[2];
        float i = 0.596f * rgb[0] - 0.274f * rgb[1] - 0.322f * rgb[2];
        float q = 0.211f * rgb[0] - 0.523f * rgb[1] + 0.312f * rgb[2];
        float i2 = i * cos - q * sin;
        float q2 = i * sin + q * cos;
        rgb[0] = y + 0.956f * i2 + 0.621f * q2;
        rgb[1] = y - 0.272f * i2 - 0.647f * q2;
        rgb[2] = y - 1.107f * i2 + 1.704f * q2;
    }
}
