/*
 * Holds a version number and a config object, and dumps both as labelled, indented text; toString
 * is that dump at level 0.
 */
package nono.camera.model;

public class JOnlineConfigure extends JObject {
    public int version;
    public JConfig config;

    @Override
    public String toString() {
        return dumpToString(0);
    }

    @Override
    public String dumpToString(int level) {
        String space = numberOfSpaces(level);
        StringBuilder builder = new StringBuilder();
        builder.append(space).append("version: \n");
        builder.append(space).append("  ").append(version).append(" \n");
        builder.append(space).append("config: \n");
        // The config dump is indented two spaces past this dump's own prefix length; config must
        // be set first, or this line throws NullPointerException.
        builder.append(config.dumpToString(space.length() + 2));
        return builder.toString();
    }
}
