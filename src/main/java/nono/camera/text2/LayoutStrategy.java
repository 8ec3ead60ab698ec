/*
 * Gives the text effects one step that turns a text into its lines.
 */
package nono.camera.text2;

/**
 * Splits a text into the lines a text effect draws. Never returns null; text without words gives
 * an empty array.
 */
public interface LayoutStrategy {

    String[] split(String text);
}
