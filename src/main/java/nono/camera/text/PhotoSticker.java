/*
 * Loads a bitmap from a Uri into a MatrixSticker whose own rectangle is the bitmap's pixel size,
 * so the matrix alone places it on the layer. Drawing concatenates the matrix for the image, then
 * restores the canvas before the frame, which maps its corners itself. saveInstanceState writes
 * Uri, matrix and flip flag under index-suffixed keys that StickerLayer.loadStickers reads back.
 */
package nono.camera.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;

/**
 * A sticker image read from its Uri, drawn under its matrix and mirrored when flipped. The flip is
 * kept apart from the matrix, so it is saved and restored as its own flag.
 */
public class PhotoSticker extends MatrixSticker {

    protected final Uri uri;
    protected final Bitmap bitmap;
    protected final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private boolean flipped;

    public PhotoSticker(Context context, Uri uri) throws IOException {
        this(context, uri, false);
    }

    /**
     * editHandle adds the colour handle at the top-right corner.
     */
    protected PhotoSticker(Context context, Uri uri, boolean editHandle) throws IOException {
        // Handle flags in HANDLE_ order: delete, edit only when asked, then flip and rotate
        // always.
        super(context, true, editHandle, true, true);
        this.uri = uri;
        this.bitmap = readBitmap(context, uri);
        // The rectangle starts at 0,0, matching drawBitmap at 0,0 in draw.
        bounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * Reads a plain image file. The app's encrypted sticker and quote data (.es) is not decoded.
     */
    static Bitmap readBitmap(Context context, Uri uri) throws IOException {
        String path = uri.getPath();
        // Only the path's ending is checked; such a Uri fails before any stream is opened.
        if (path != null && path.endsWith(".es")) {
            throw new IOException("encrypted sticker data is not decoded: " + path);
        }
        // try-with-resources closes the stream on both the return and the throw.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream gives null for data it cannot decode; turning that into IOException
            // lets StickerLayer's create methods return null instead of adding a sticker.
            if (bitmap == null) {
                throw new IOException("not an image: " + uri);
            }
            return bitmap;
        }
    }

    /** Mirrors the image left to right, or back. */
    public final void flip() {
        flipped = !flipped;
    }

    @Override
    public void draw(Canvas canvas, boolean selected) {
        canvas.save();
        // Concatenating onto the canvas's current transform keeps whatever the caller set, with
        // the sticker's matrix applied inside it.
        canvas.concat(matrix);
        if (flipped) {
            // Mirroring about the rectangle's centre, inside the sticker's space, keeps the
            // flipped image on the same spot and leaves the matrix unchanged.
            canvas.scale(-1, 1, bounds.centerX(), bounds.centerY());
        }
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        // Restoring before drawFrame matters: the frame corners are already mapped, and drawing
        // them under the matrix would transform them twice.
        canvas.restore();
        if (selected) {
            drawFrame(canvas);
        }
    }

    @Override
    public void saveInstanceState(Bundle bundle, int id) {
        bundle.putString(StickerLayer.KEY_URI + id, uri.toString());
        saveMatrix(bundle, id);
        bundle.putBoolean(StickerLayer.KEY_FLIPPED + id, flipped);
    }
}
