// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageView of GPUImage for Android, whose
// served build draws through OpenGL, which Robolectric lacks: it shows its image with the filter
// applied on the CPU, and captures and saves that result.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class GPUImageView extends FrameLayout {

    /** Told the Uri of a saved picture (null when it could not be written). */
    public interface OnPictureSavedListener {
        void onPictureSaved(Uri uri);
    }

    private final ImageView imageView;
    private Bitmap image;
    private GPUImageFilter filter;

    public GPUImageView(Context context) {
        this(context, null);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Sets the background colour, each channel 0..1. */
    public void setBackgroundColor(float red, float green, float blue) {
        setBackgroundColor(Color.rgb(Math.round(red * 255), Math.round(green * 255), Math.round(blue * 255)));
    }

    public void setScaleType(GPUImage.ScaleType scaleType) {
        imageView.setScaleType(scaleType == GPUImage.ScaleType.CENTER_CROP ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        requestRender();
    }

    public void setFilter(GPUImageFilter imageFilter) {
        filter = imageFilter;
        requestRender();
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    /** Draws the image again with the filter's current values. */
    public void requestRender() {
        // Filters and draws at once on the calling thread. The library only asks its GL thread to
        // draw later.
        imageView.setImageBitmap(render());
    }

    /** The image with the filter applied. */
    public Bitmap capture() throws InterruptedException {
        // Returns the image at its own size and never blocks. The library's capture waits for the
        // GL thread and reads back the drawn pixels at the view's size.
        return render();
    }

    /**
     * Writes the filtered image, scaled to width x height, to the path, then tells the listener on
     * the main thread.
     */
    public void saveToFile(String path, Bitmap.CompressFormat format, int width, int height, final OnPictureSavedListener listener) {
        Bitmap result = Bitmap.createScaledBitmap(render(), width, height, true);
        File file = new File(path);
        Uri uri = null;
        try (OutputStream out = new FileOutputStream(file)) {
            result.compress(format, 100, out);
            uri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        final Uri savedUri = uri;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPictureSaved(savedUri);
            }
        });
    }

    private Bitmap render() {
        if (image == null) {
            return null;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        if (filter != null) {
            filter.apply(pixels, width, height);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
