/*
 * Top-level Gson-mapped configuration holding the app settings and the list of ad placements,
 * dumped as an indented tree.
 */
package nono.camera.model;

import java.util.ArrayList;

public class JConfig extends JObject {
    // java object for online configure

    public JApp app;

    public ArrayList<JAdPlacement> ads;

    @Override
    public String toString() {
        return dumpToString(0);
    }

    @Override
    public String dumpToString(int level) {

        final String INDENT_NAME = numberOfSpaces(level);
        StringBuilder builder = new StringBuilder();
        builder.append(INDENT_NAME + "app: " + "\n");
        // app must not be null. JSON without an app object leaves it null after Gson parsing, and
        // this line then throws NullPointerException.
        builder.append(app.dumpToString(INDENT_NAME.length() + 2) + " \n");

        // Both branches print the same "ads:" label, and only the body differs: "<empty>" for a
        // null or empty list.
        if (ads == null || ads.size() == 0) {
            builder.append(INDENT_NAME + "ads: " + "\n");
            builder.append(INDENT_NAME + TWO_SPACES + "<empty>");
        } else {
            builder.append(INDENT_NAME + "ads: " + "\n");
            int i = 0;
            for (JAdPlacement entry : ads) {
                builder.append(INDENT_NAME + TWO_SPACES + "[" + i + "]" + "\n");
                // Each placement is dumped two spaces deeper than this level.
                builder.append(entry.dumpToString(INDENT_NAME.length() + 2));
                builder.append("\n");
                i++;
            }
        }

        return builder.toString();
    }

}
