// Stand-in for jp.co.cyberagent.android.gpuimage.e of GPUImage for Android (needs OpenGL, which
// Robolectric lacks): the base filter under its shrunk name, which passes the image through.
package jp.co.cyberagent.android.gpuimage;

public class e extends GPUImageFilter {
}
