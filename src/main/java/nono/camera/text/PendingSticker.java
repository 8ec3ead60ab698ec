/*
 * Holds the fields of one sticker between StickerLayer.loadStickers, which fills them from a saved
 * Bundle, and the code that later builds the sticker; fields a type does not use keep their
 * defaults.
 */
package nono.camera.text;

import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;

import nono.camera.model.EditorSettings;

/**
 * A sticker to be created once the content is loaded: one queued while loading, or one read back
 * from saved state. type is 1 photo, 2 text image, 3 typography, 4 quote.
 */
public final class PendingSticker {

    public int type;
    public Uri uri;
    /**
     * Null when no matrix values were saved for this entry.
     */
    public Matrix matrix;
    /** Whether a photo sticker is mirrored. */
    public boolean flipped;
    /** Colour state of a quote sticker. */
    public boolean useColor;
    public int colorValue;
    /** Typography text, template and z-position (-1 keeps the position). */
    public String text;
    public int templateIndex;
    /**
     * loadStickers sets it to the entry's saved index, which is its position from the bottom of
     * the layer.
     */
    public int layerIndex;
    /** Settings of a text image sticker, as EditorSettings.saveToBundle writes them. */
    public Bundle settings;

    /**
     * Copies the stored text settings into the given ones.
     */
    public final void applyTo(EditorSettings target) {
        // With no saved settings the target keeps its current values.
        if (settings != null) {
            target.loadFromBundle(settings);
        }
    }
}
