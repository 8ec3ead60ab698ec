/*
 * Maps a line index to one of a fixed set of Paints, each holding one typeface.
 */
package nono.camera.text2;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * One anti-aliased Paint per typeface. Line i is drawn with paint i modulo the count, so a set of
 * two typefaces alternates them line by line. The paints are shared by every configure built from
 * this set, and callers change their size and colour in place.
 */
public final class FontSet {

    private final Paint[] paints;

    public FontSet(Typeface... faces) {
        // At least one typeface is required; with none, getPaint divides by zero.
        paints = new Paint[faces.length];
        for (int i = 0; i < faces.length; i++) {
            paints[i] = new Paint(Paint.ANTI_ALIAS_FLAG);
            paints[i].setTypeface(faces[i]);
        }
    }

    public final Paint getPaint(int lineIndex) {
        return paints[lineIndex % paints.length];
    }
}
