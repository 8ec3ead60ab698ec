// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImage of GPUImage for Android, whose
// served build needs OpenGL, which Robolectric lacks: only its scale types.
package jp.co.cyberagent.android.gpuimage;

public class GPUImage {

    /**
     * Private here; the library's constructor takes a Context.
     */
    private GPUImage() {
    }

    public enum ScaleType {
        CENTER_INSIDE, CENTER_CROP
    }
}
