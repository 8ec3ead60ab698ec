/*
 * Gson-mapped ad placement from the online configuration: a name, an enabled flag and a list of
 * JAdUnit, printable as an indented tree.
 */
package nono.camera.model;

import java.util.ArrayList;

public class JAdPlacement extends JObject {

    public String name;

    public ArrayList<JAdUnit> units;

    public boolean enabled;

    @Override
    public String toString() {
        return dumpToString(0);
    }

    @Override
    public String dumpToString(int level) {

        final String INDENT_NAME = numberOfSpaces(level);
        StringBuilder builder = new StringBuilder();
        builder.append(INDENT_NAME + "name: " + "\n");
        builder.append(INDENT_NAME + TWO_SPACES + name + "\n");

        builder.append(INDENT_NAME + "enabled: " + "\n");
        builder.append(INDENT_NAME + TWO_SPACES + enabled + "\n");

        builder.append(INDENT_NAME + "units: " + "\n");
        // A null or empty list prints "<empty>" with no trailing newline.
        if (units == null || units.size() == 0) {
            builder.append(INDENT_NAME + TWO_SPACES + "<empty>");
        } else {
            int i = 0;
            for (JAdUnit unit : units) {

                builder.append(INDENT_NAME + TWO_SPACES + "[" + i + "]" + "\n");
                // Each unit is dumped two spaces deeper than this level. For example, at level 2
                // the unit labels sit at 4 spaces and their values at 6.
                builder.append(unit.dumpToString(INDENT_NAME.length() + 2));
                builder.append("\n");
                i++;
            }
        }

        return builder.toString();
    }
}
