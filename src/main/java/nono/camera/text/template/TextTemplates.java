/*
 * Lists the typography styles as one fixed array; each template's index equals its position in the
 * array, 0 to 3, as TextTemplate expects.
 */
package nono.camera.text.template;

import nono.camera.R;
import nono.camera.text.typography.template.TextTemplate;

/**
 * The typography styles, in the order of the template strip. Template 0 is the default style.
 */
public final class TextTemplates {

    public static final TextTemplate[] TEMPLATES = {
            new TextTemplate(0, "typeface", R.drawable.typography_t3),
            new TextTemplate(1, "framed", R.drawable.typography_t2),
            new TextTemplate(2, "random_font", R.drawable.typography_t9),
            new TextTemplate(3, "decorated", R.drawable.typography_t10),
    };

    /**
     * No instances; only the static array is used.
     */
    private TextTemplates() {
    }
}
