/*
 * Gson-mapped app settings from the online configuration: splash wait and interstitial mute
 * durations.
 */
package nono.camera.model;

public class JApp extends JObject {

    public int interstitialMuteDuration;

    public int splashWaitDuration;

    @Override
    public String toString() {
        return dumpToString(0);
    }

    @Override
    public String dumpToString(int level) {

        final String INDENT_NAME = numberOfSpaces(level);
        StringBuilder builder = new StringBuilder();
        builder.append(INDENT_NAME + "splashWaitDuration: " + "\n");
        builder.append(INDENT_NAME + TWO_SPACES + splashWaitDuration + "\n");
        builder.append(INDENT_NAME + "interstitialMuteDuration: " + "\n");
        // No trailing newline is added here, because JConfig appends one after this dump.
        builder.append(INDENT_NAME + TWO_SPACES + interstitialMuteDuration);
        return builder.toString();
    }

}
