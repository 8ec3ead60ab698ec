/*
 * Normalises whitespace, picks a line count from steps, then walks the words once, closing each
 * line where its end best matches an equal share of the text.
 */
package nono.camera.text2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Chooses the number of lines by the text length: up to steps[0] characters give one line, up to
 * steps[1] two lines, and so on, longer text gets steps.length + 1 lines. The words are spread
 * over that many lines of about equal length, each word kept whole.
 */
public final class StepLayout implements LayoutStrategy {

    private final int[] steps;

    public StepLayout(int[] steps) {
        this.steps = steps;
    }

    @Override
    public final String[] split(String text) {
        // Collapsing whitespace runs to one space makes the length and positions below count
        // exactly one separator per gap.
        String trimmed = text.trim().replaceAll("\\s+", " ");
        if (trimmed.isEmpty()) {
            return new String[0];
        }
        int count = 1;
        // steps must be ascending for this scan: with steps {10, 20}, a 15-character text passes
        // 10, stops at 20, and gets two lines.
        while (count <= steps.length && trimmed.length() > steps[count - 1]) {
            count++;
        }
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        // end of the words taken so far, in the trimmed text
        int position = 0;
        for (String word : trimmed.split(" ")) {
            if (line.length() > 0) {
                // A line ends before the word when its end is at least as near the line's share of
                // the text as it would be with the word.
                float target = (float) trimmed.length() * (lines.size() + 1) / count;
                // Splitting stops once count - 1 lines are closed, so all remaining words go on
                // the last line.
                if (lines.size() < count - 1
                        && Math.abs(position - target) <= Math.abs(position + 1 + word.length() - target)) {
                    lines.add(line.toString());
                    line.setLength(0);
                } else {
                    line.append(' ');
                }
                // Counts the space between words whether the line breaks or not, keeping position
                // equal to the offset in trimmed.
                position++;
            }
            line.append(word);
            position += word.length();
        }
        // The last line is always added, so non-empty text gives at least one line.
        lines.add(line.toString());
        return lines.toArray(new String[0]);
    }

    @Override
    public final String toString() {
        return "step layout: " + Arrays.toString(steps);
    }
}
