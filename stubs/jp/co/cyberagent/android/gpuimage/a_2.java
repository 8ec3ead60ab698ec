// Stand-in for jp.co.cyberagent.android.gpuimage.a_2 (GPUImage) of GPUImage for Android, whose
// served build needs OpenGL, which Robolectric lacks: only its scale types (a_3).
package jp.co.cyberagent.android.gpuimage;

public class a_2 {

    private a_2() {
    }

    /** The scale types: a = CENTER_INSIDE, b = CENTER_CROP. */
    public enum a_3 {
        a, b
    }
}
