// Stand-in for carbon.widget.Typefaces, the Carbon library's font cache (Carbon is not served by
// any registry): every style is the default typeface.
package carbon.widget;

import android.content.Context;
import android.graphics.Typeface;

public final class Typefaces {

    public enum FontStyle {
        Regular
    }

    private Typefaces() {
    }

    public static Typeface getTypeface(Context context, FontStyle style) {
        return Typeface.DEFAULT;
    }
}
