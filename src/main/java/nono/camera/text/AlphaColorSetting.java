/*
 * A sticker's colour and alpha are set separately, and getColor returns the two combined in one
 * int.
 */
package nono.camera.text;

/**
 * A sticker whose image can be tinted with a colour and drawn at an alpha (the colour panel's
 * settings). With the colour disabled only the alpha applies.
 */
public interface AlphaColorSetting {

    boolean isColorEnabled();

    void setColorEnabled(boolean enabled);

    /** The colour with the current alpha in its alpha byte. */
    int getColor();

    void setColor(int color);

    void setAlpha(int alpha);
}
