/*
 * A photo sticker whose one colour int carries both its opacity and its tint. setAlpha rewrites
 * only the top byte, setColor replaces the whole value and turns tinting on, and draw reads both
 * back before delegating to PhotoSticker. saveInstanceState writes the flag and the colour under
 * keys suffixed with the layer id, next to whatever the parent saves.
 */
package nono.camera.editor.layer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;

import nono.camera.text.AlphaColorSetting;
import nono.camera.text.PhotoSticker;
import nono.camera.text.StickerLayer;

/**
 * A quote image on the photo. It is drawn at the alpha of its colour and, with the colour enabled,
 * tinted in that colour; the colour handle opens the colour panel.
 */
public final class QuoteSticker extends PhotoSticker implements AlphaColorSetting {

    private boolean useColor = false;
    private int color = Color.WHITE;

    public QuoteSticker(Context context, Uri uri) throws IOException {
        super(context, uri, true);
    }

    @Override
    public final boolean isColorEnabled() {
        return useColor;
    }

    @Override
    public final void setColorEnabled(boolean enabled) {
        useColor = enabled;
    }

    @Override
    public final int getColor() {
        return color;
    }

    /**
     * Tints the quote in the colour, as picked from the colour panel's palette.
     */
    @Override
    public final void setColor(int color) {
        this.color = color;
        useColor = true;
    }

    @Override
    public final void setAlpha(int alpha) {
        // Only the top byte changes, so the tint survives opacity edits: alpha 128 (0x80) on white
        // 0xFFFFFFFF gives 0x80FFFFFF.
        color = (alpha << 24) | (color & 0x00FFFFFF);
    }

    @Override
    public final void draw(Canvas canvas, boolean selected) {
        bitmapPaint.setAlpha(Color.alpha(color));
        // The filter colour is forced opaque so SRC_IN tints at full strength, leaving opacity to
        // the paint alpha alone. With tinting off the filter is cleared, so the quote keeps its
        // own colours.
        bitmapPaint.setColorFilter(useColor
                ? new PorterDuffColorFilter(color | 0xFF000000, PorterDuff.Mode.SRC_IN) : null);
        super.draw(canvas, selected);
    }

    @Override
    public final void saveInstanceState(Bundle bundle, int id) {
        super.saveInstanceState(bundle, id);
        bundle.putBoolean(StickerLayer.KEY_USE_COLOR + id, useColor);
        bundle.putInt(StickerLayer.KEY_COLOR + id, color);
    }
}
