/*
 * Base for the online-configuration models: a two-space indent unit, an indent builder, and an
 * abstract dumpToString(level).
 */
package nono.camera.model;

public abstract class JObject {

    public static final String TWO_SPACES = "  ";

    public static String numberOfSpaces(int count) {
        // A zero or negative count gives an empty string.
        if (count <= 0) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            stringBuilder.append(' ');
        }
        return stringBuilder.toString();
    }

    public abstract String dumpToString(int level);
}
