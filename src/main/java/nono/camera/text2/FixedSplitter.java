/*
 * Greedily packs words into lines, closing a line as soon as the next word plus a space would pass
 * that line's limit.
 */
package nono.camera.text2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fills lines with whole words up to a fixed number of characters. Line i may hold
 * widths[min(i, n - 1)] characters, so {20, 10} gives a first line of up to 20 and then lines of up
 * to 10. A word longer than its line gets a line of its own.
 */
public final class FixedSplitter implements LayoutStrategy {

    private final int[] widths;

    /**
     * widths must hold at least one entry; the array itself is kept, not copied.
     */
    public FixedSplitter(int[] widths) {
        this.widths = widths;
    }

    @Override
    public final String[] split(String text) {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        // Any run of whitespace separates words; empty text splits into one empty word, skipped
        // below, so it yields an empty array.
        for (String word : text.trim().split("\\s+")) {
            if (word.isEmpty()) {
                continue;
            }
            // The limit is chosen by the index of the line being filled, lines.size(); past the
            // end of widths the last width repeats.
            int max = widths[Math.min(lines.size(), widths.length - 1)];
            // With widths {10}, "aa" then a 12-letter word: 2 + 1 + 12 > 10 closes "aa", and the
            // long word, starting an empty line, is appended whole.
            if (line.length() > 0 && line.length() + 1 + word.length() > max) {
                lines.add(line.toString());
                line.setLength(0);
            }
            if (line.length() > 0) {
                line.append(' ');
            }
            line.append(word);
        }
        if (line.length() > 0) {
            lines.add(line.toString());
        }
        return lines.toArray(new String[0]);
    }

    @Override
    public final String toString() {
        return "fixed splitter: " + Arrays.toString(widths);
    }
}
