/*
 * Holds an immutable triple of position, label and icon drawable resource id for one typography
 * style.
 */
package nono.camera.text.typography.template;

/**
 * One typography style of the template strip. index is its position in TextTemplates.TEMPLATES,
 * which also picks the text effect that draws it; name is its analytics label.
 */
public final class TextTemplate {

    public final int index;
    public final String name;
    public final int iconResId;

    public TextTemplate(int index, String name, int iconResId) {
        this.index = index;
        this.name = name;
        this.iconResId = iconResId;
    }
}
