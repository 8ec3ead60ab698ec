/*
 * Gson-mapped ad unit from the online configuration with an id, platform, priority and type. It
 * can be dumped as text and sorted by priority.
 */
package nono.camera.model;

import android.support.annotation.NonNull;

public class JAdUnit extends JObject implements Comparable<JAdUnit> {

    public String type;

    public String platform;

    public int priority;

    public String id;

    @Override
    public String toString() {
        return dumpToString(0);
    }

    @Override
    public String dumpToString(int level) {

        final String INDENT_NAME = numberOfSpaces(level);
        // Values sit two spaces deeper than their labels. For example, level 4 puts labels at 4
        // spaces and values at 6.
        final String INDENT_VALUE = INDENT_NAME + TWO_SPACES;
        StringBuilder builder = new StringBuilder();
        builder.append(INDENT_NAME + "id: " + "\n");
        builder.append(INDENT_VALUE + id + "\n");

        builder.append(INDENT_NAME + "platform: " + "\n");
        builder.append(INDENT_VALUE + platform + "\n");

        builder.append(INDENT_NAME + "priority: " + "\n");
        builder.append(INDENT_VALUE + priority + "\n");

        builder.append(INDENT_NAME + "type: " + "\n");
        // The last value has no newline after it, so callers such as JAdPlacement add their own.
        builder.append(INDENT_VALUE + type);

        return builder.toString();
    }

    @Override
    public int compareTo(@NonNull JAdUnit o) {
        // Sorts in descending priority, for example 3 before 1, matching AdAbstract.
        return o.priority - this.priority;
    }

}
