/*
 * A sticker entry that adds a title and two expansion flags to the inherited package name;
 * toString prints each field on its own line.
 */
package nono.camera.model;

public class StickerLocalTitle extends StickerLocalObject {

    /** title */
    public String mPackageTitle;
    /** whether the title can be expanded */
    public boolean mExpandable;
    /** whether the title is expanded */
    public boolean mExpanded;

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        // Both flags default to false, so an untouched title prints as not expandable and not
        // expanded.
        b.append("StickerLocalTitle: \n")
                .append("  package name: ").append(mPackageName).append("\n")
                .append("  package title: ").append(mPackageTitle).append("\n")
                .append("  expandable: ").append(mExpandable).append("\n")
                .append("  expanded: ").append(mExpanded).append("\n");
        return b.toString();
    }
}
