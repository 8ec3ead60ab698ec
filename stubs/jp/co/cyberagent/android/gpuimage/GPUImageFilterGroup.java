// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup of GPUImage for Android
// (needs OpenGL, which Robolectric lacks), on the CPU: applies its filters one after another.
package jp.co.cyberagent.android.gpuimage;

import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {

    private final List<GPUImageFilter> filters;

    public GPUImageFilterGroup(List<GPUImageFilter> filters) {
        // A null list stays null here; the library uses an empty list.
        this.filters = filters;
    }

    /** The filters, in the order they are applied. */
    public List<GPUImageFilter> getFilters() {
        return filters;
    }

    @Override
    protected void apply(int[] pixels, int width, int height) {
        for (GPUImageFilter filter : filters) {
            filter.apply(pixels, width, height);
        }
    }
}
