/*
 * An EditText that applies the Regular typeface from Typefaces in every constructor. The
 * isInEditMode check skips the font lookup in layout previews, where the widget keeps its default
 * typeface.
 */
package carbon.beta;

import android.content.Context;
import android.util.AttributeSet;

import carbon.widget.Typefaces;

public class EditText extends android.widget.EditText {
    public EditText(Context context) {
        super(context);
        applyTypeface();
    }

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface();
    }

    public EditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface();
    }

    private void applyTypeface() {
        if (!isInEditMode())
            setTypeface(Typefaces.getTypeface(getContext(), Typefaces.FontStyle.Regular));
    }
}
