/*
 * Callbacks the editor layer makes into the screen that hosts it. Each Uri is the photo to hand on
 * to that editor, and setPendingText passes text settings together with the matrix that places
 * them.
 */
package nono.camera.event;

import android.graphics.Matrix;
import android.net.Uri;

import nono.camera.model.EditorSettings;

/**
 * The screen that hosts the editor layer: it starts the crop, adjust, filter, sticker, quote and
 * text screens, the gift popup and the premium screen, and slides the second menu in and out.
 */
public interface PanelHost {
    void editCropPhoto(Uri input);
    void editAdjustPhoto(Uri input);
    void editFilterPhoto(Uri input);
    void pickSticker();
    void pickQuote();
    void clearPendingText();
    void setPendingText(EditorSettings state, Matrix matrix);
    void showPopupMenu();
    void openPremium();
    boolean isAnimating();
    void slideOutEditor();
    void slideInEditor();
}
