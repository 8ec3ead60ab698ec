/*
 * Turns a set of EditorSettings into a drawable text sticker. The constructor builds the paint and
 * a StaticLayout once, fixing the font, size and wrapping, and centres the bounds on the origin.
 * draw reads the colours and effects from the settings object, which is kept rather than copied.
 * It paints the background, then the outline, the two shadow passes and the plain text, all under
 * the sticker's matrix. saveInstanceState writes the settings and the matrix under the sticker's
 * id.
 */
package nono.camera.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;

import nono.camera.application.DisplayConfig;
import nono.camera.model.EditorSettings;

/**
 * A text sticker laid out from its EditorSettings: font, size, colours, background, alignment and
 * line spacing, with the effects as the text editor sets them (the size and line-space effects as
 * shadows of the text, the letter-space effect as an outline). It is centred on the origin of its
 * matrix.
 */
public final class ImageSticker extends MatrixSticker {

    private final EditorSettings settings;
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();
    private final StaticLayout layout;
    /** The vertical offset the editor's effect panels give their shadows. */
    private final float effectOffset;

    public ImageSticker(Context context, EditorSettings settings) {
        super(context, true, false, false, true);
        this.settings = settings;
        textPaint.setTypeface(loadTypeface(context, settings));
        // The size is converted from sp to pixels with the display's metrics, as the editor field
        // does with COMPLEX_UNIT_SP.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, settings.textSize,
                context.getResources().getDisplayMetrics()));
        backgroundPaint.setColor(settings.backgroundColor);
        String text = settings.text == null ? "" : settings.text;
        // The layout is as wide as the widest line and capped at the screen width when that is
        // known, so only over-long lines wrap; the minimum of 1 gives empty text a layout.
        int width = (int) Math.ceil(Layout.getDesiredWidth(text, textPaint));
        if (DisplayConfig.screenWidth > 0) {
            width = Math.min(width, DisplayConfig.screenWidth);
        }
        layout = new StaticLayout(text, textPaint, Math.max(width, 1), alignment(settings.gravity),
                settings.lineSpacingMultiplier, 0, false);
        // Centring the bounds on 0,0 makes the matrix place the sticker's centre: a 200 x 80
        // layout gives bounds from -100,-40 to 100,40.
        bounds.set(-layout.getWidth() / 2f, -layout.getHeight() / 2f, layout.getWidth() / 2f, layout.getHeight() / 2f);
        // This is the same dimension the editor field passes to its effects, so the shadows sit
        // where they did in the editor.
        effectOffset = DisplayConfig.dimenXLarge;
    }

    /**
     * A font that cannot be read leaves the default one.
     */
    private static Typeface loadTypeface(Context context, EditorSettings settings) {
        if (settings.fontFile == null) {
            return Typeface.DEFAULT;
        }
        try {
            return settings.fontType == 0 ? Typeface.createFromAsset(context.getAssets(), settings.fontFile)
                    : Typeface.createFromFile(settings.fontFile);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return Typeface.DEFAULT;
        }
    }

    private static Layout.Alignment alignment(int gravity) {
        // Only the horizontal part of the gravity counts; anything but left or right centres the
        // text.
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                return Layout.Alignment.ALIGN_NORMAL;
            case Gravity.RIGHT:
                return Layout.Alignment.ALIGN_OPPOSITE;
            default:
                return Layout.Alignment.ALIGN_CENTER;
        }
    }

    public final EditorSettings getSettings() {
        return settings;
    }

    /**
     * True when a shadow effect is on; shadows of text need a software layer on older devices.
     */
    final boolean hasShadow() {
        return hasEffect(settings.textSize, settings.textSizeColor)
                || hasEffect(settings.lineSpace, settings.lineSpaceColor);
    }

    private static boolean hasEffect(int amount, int color) {
        // An effect counts only when its amount is positive and its colour is not fully
        // transparent, which is the test draw uses.
        return amount > 0 && Color.alpha(color) != 0;
    }

    @Override
    public final void draw(Canvas canvas, boolean selected) {
        canvas.save();
        canvas.concat(matrix);
        canvas.translate(bounds.left, bounds.top);
        // The background rectangle covers the whole layout box and is drawn before any text.
        canvas.drawRect(0, 0, layout.getWidth(), layout.getHeight(), backgroundPaint);
        if (hasEffect(settings.letterSpace, settings.letterSpaceColor)) {
            // The outline is a stroke pass in the effect colour, as wide as the letterSpace
            // amount, drawn first so the filled text covers its inner half.
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeWidth(settings.letterSpace);
            drawText(canvas, settings.letterSpaceColor);
            textPaint.setStyle(Paint.Style.FILL);
        }
        if (hasEffect(settings.textSize, settings.textSizeColor)) {
            // Each shadow pass draws the text again in the text colour, with a blur radius equal
            // to the effect amount, offset down by effectOffset.
            textPaint.setShadowLayer(settings.textSize, 0, effectOffset, settings.textSizeColor);
            drawText(canvas, settings.textColor);
        }
        if (hasEffect(settings.lineSpace, settings.lineSpaceColor)) {
            textPaint.setShadowLayer(settings.lineSpace, 0, effectOffset, settings.lineSpaceColor);
            drawText(canvas, settings.textColor);
        }
        // The last pass draws the text sharp on top, and it leaves the shared paint with no shadow
        // set for the next draw.
        textPaint.clearShadowLayer();
        drawText(canvas, settings.textColor);
        canvas.restore();
        if (selected) {
            // The frame is drawn after restore, so drawFrame gets the canvas without this
            // sticker's matrix.
            drawFrame(canvas);
        }
    }

    private void drawText(Canvas canvas, int color) {
        textPaint.setColor(color);
        layout.draw(canvas);
    }

    @Override
    public final void saveInstanceState(Bundle bundle, int id) {
        Bundle values = new Bundle();
        settings.saveToBundle(values);
        // The settings go under KEY_SETTINGS plus the id, so several stickers can share one
        // bundle.
        bundle.putBundle(StickerLayer.KEY_SETTINGS + id, values);
        saveMatrix(bundle, id);
    }
}
