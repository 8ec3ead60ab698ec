// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageFilter of GPUImage for Android, whose
// served build needs OpenGL, which Robolectric lacks. The stand-in filters run on the CPU; this
// base filter passes the image through.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {

    public GPUImageFilter() {
    }

    /**
     * Filters the ARGB pixels of a width x height image in place. Subclasses override it.
     */
    protected void apply(int[] pixels, int width, int height) {
    }
}
