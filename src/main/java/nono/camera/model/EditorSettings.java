/*
 * Holds the text editor's settings as public fields and copies them to and from a Bundle under
 * fixed keys. saveToBundle and loadFromBundle must use the same key for each field. applyTo stores
 * a snapshot in a PendingSticker, and applyToEditText pushes the fields into the editor's field.
 * There the three amount and colour pairs (size, line space, letter space) become its effects.
 */
package nono.camera.model;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;

import nono.camera.application.DisplayConfig;
import nono.camera.text.PendingSticker;
import nono.camera.view.CustomEditText;

/**
 * The settings of a text sticker as the text editor makes them: the text, its font, size, colours,
 * alignment and line spacing, and the three effects with their amount and colour. They travel in a
 * Bundle between the editor screens and into the saved state.
 */
public final class EditorSettings {

    /**
     * A new text starts as white, centred, 30 sp, with no background and every effect colour
     * transparent, so no effect shows.
     */
    public String text = "";
    /** Text size in sp. */
    public int textSize = 30;
    public int textColor = Color.WHITE;
    public int backgroundColor = Color.TRANSPARENT;
    public int gravity = Gravity.CENTER;
    public float lineSpacingMultiplier = 1.0f;
    public int textSizeColor = Color.TRANSPARENT;
    /**
     * lineSpace and letterSpace are effect amounts; the spacing between lines comes from
     * lineSpacingMultiplier alone.
     */
    public int lineSpace = 0;
    public int lineSpaceColor = Color.TRANSPARENT;
    public int letterSpace = 0;
    public int letterSpaceColor = Color.TRANSPARENT;
    /** An asset path when fontType is 0, a file path when it is 1; null for the default font. */
    public String fontFile = null;
    public int fontType = 0;

    /**
     * Keys that are absent keep the current values.
     */
    public final void loadFromBundle(Bundle bundle) {
        // The key strings here must match those in saveToBundle one for one; a key that differs is
        // read back as the current value.
        text = bundle.getString("text_settings_text", text);
        textSize = bundle.getInt("text_settings_size", textSize);
        textColor = bundle.getInt("text_settings_color", textColor);
        backgroundColor = bundle.getInt("text_settings_background_color", backgroundColor);
        gravity = bundle.getInt("text_settings_gravity", gravity);
        lineSpacingMultiplier = bundle.getFloat("text_settings_line_spacing", lineSpacingMultiplier);
        textSizeColor = bundle.getInt("text_settings_size_color", textSizeColor);
        lineSpace = bundle.getInt("text_settings_line_space", lineSpace);
        lineSpaceColor = bundle.getInt("text_settings_line_space_color", lineSpaceColor);
        letterSpace = bundle.getInt("text_settings_letter_space", letterSpace);
        letterSpaceColor = bundle.getInt("text_settings_letter_space_color", letterSpaceColor);
        fontFile = bundle.getString("text_settings_font_file", fontFile);
        fontType = bundle.getInt("text_settings_font_type", fontType);
    }

    public final void saveToBundle(Bundle bundle) {
        bundle.putString("text_settings_text", text);
        bundle.putInt("text_settings_size", textSize);
        bundle.putInt("text_settings_color", textColor);
        bundle.putInt("text_settings_background_color", backgroundColor);
        bundle.putInt("text_settings_gravity", gravity);
        bundle.putFloat("text_settings_line_spacing", lineSpacingMultiplier);
        bundle.putInt("text_settings_size_color", textSizeColor);
        bundle.putInt("text_settings_line_space", lineSpace);
        bundle.putInt("text_settings_line_space_color", lineSpaceColor);
        bundle.putInt("text_settings_letter_space", letterSpace);
        bundle.putInt("text_settings_letter_space_color", letterSpaceColor);
        bundle.putString("text_settings_font_file", fontFile);
        bundle.putInt("text_settings_font_type", fontType);
    }

    /**
     * Keeps a copy of these settings in a queued sticker.
     */
    public final void applyTo(PendingSticker sticker) {
        // A fresh Bundle is made on every call, and it holds only primitives and strings, so later
        // changes to these fields do not reach the sticker.
        sticker.settings = new Bundle();
        saveToBundle(sticker.settings);
    }

    /**
     * Shows these settings in the text editor's field: the text, font, size in sp, colours,
     * background, alignment and line spacing, and the three effects with the arguments the style
     * panels give them. A font that cannot be read leaves the field's font.
     */
    public final void applyToEditText(CustomEditText editText) {
        editText.setText(text);
        // Without a font file, the field keeps whatever typeface it had.
        if (fontFile != null) {
            try {
                // fontType 0 reads the path from the app's assets; any other value reads it as a
                // file path.
                editText.setTypeface(fontType == 0
                        ? Typeface.createFromAsset(editText.getContext().getAssets(), fontFile)
                        : Typeface.createFromFile(fontFile));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        editText.setTextColor(textColor);
        editText.setBackgroundColor(backgroundColor);
        editText.setGravity(gravity);
        // The extra spacing is 0, so only the multiplier counts: 1.5 puts lines one and a half
        // times apart.
        editText.setLineSpacing(0f, lineSpacingMultiplier);
        editText.clearTextSizeEffect();
        // The effect arguments are the amount, 0, the XLarge dimension and the colour. textSize is
        // both the font size and the size effect's amount, and ImageSticker draws its shadows with
        // the same dimension as their offset.
        editText.setTextSizeEffect(textSize, 0, DisplayConfig.dimenXLarge, textSizeColor);
        // The size and line-space effects are cleared and then set again from the fields, while
        // the letter-space effect is only set.
        editText.clearLineSpaceEffect();
        editText.setLineSpaceEffect(lineSpace, 0, DisplayConfig.dimenXLarge, lineSpaceColor);
        editText.setLetterSpace(letterSpace, letterSpaceColor);
    }
}
